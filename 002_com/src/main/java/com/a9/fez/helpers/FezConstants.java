package com.a9.fez.helpers;

import com.a9.fez.R;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.vsearch.config.VSearchApp;

/**
 * Values that the AR view's requests share.
 */
public final class FezConstants {

    /** Where the face picker's assets lie: the settings' address (this build's choice of paths under it). */
    static final String S3_URL = VSearchApp.getInstance().getContext().getString(R.string.arview_s3_url);

    /** The face picker's list of faces, each a row of strings whose first is the face's id. */
    public static final String ASSETS_S3_BUCKET = S3_URL + "/face-assets";
    public static final String ASSETS_FILE_NAME = "face_assets.json";
    /** The faces' models, one zip a face, named by its id. */
    public static final String ZIP_S3_BUCKET = S3_URL + "/face-models";
    public static final String ZIP_FILE_EXTENSION = ".zip";
    /** The faces' thumbnails, named by their id. */
    public static final String THUMB_S3_BUCKET = S3_URL + "/face-thumbnails";
    /** The cache folder that the downloaded face models are kept in. */
    public static final String FACE_MODEL_DIR_NAME = "faceModels";
    /** The index of a face's id in its row of the face assets. */
    public static final int FACE_ASSET_ID_KEY = 0;
    /** The id of the face picker's first row, the camera's live preview, when the device has ARCore. */
    public static final String FACE_PICKER_CAMERA_PREVIEW_ID = "cameraPreview";
    public static final long ANIMATION_FADE_DURATION = 300L;

    private FezConstants() {
    }

    /**
     * Where the face used last stands in the picker: first, or after the camera preview when the
     * device has ARCore.
     */
    public static Integer getFacePickerLastUsedItemLocation(boolean isARCoreSupported) {
        return isARCoreSupported ? 1 : 0;
    }

    /** The app's version name, which the product service's requests carry. */
    public static String getAppVersion() {
        return BuildUtils.getVersionName(VSearchApp.getInstance().getContext());
    }
}
