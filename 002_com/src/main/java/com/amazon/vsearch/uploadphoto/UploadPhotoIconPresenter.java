package com.amazon.vsearch.uploadphoto;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Contains all the logic to display the last taken photo on Upload Photo mode
 */
public class UploadPhotoIconPresenter {

    private ImageView mUploadPhotoViewHolder = null;
    private Activity mActivity = null;
    private int mDefaultImageId;

    public UploadPhotoIconPresenter(Activity context, ImageView uploadPhotoViewHolder, int defaultIconImageId) {
        mUploadPhotoViewHolder = uploadPhotoViewHolder;
        mActivity = context;
        mDefaultImageId = defaultIconImageId;
    }

    /**
     * Load the default upload photo icon into the ViewHolder
     */
    public void displayDefaultUploadPhotoIcon() {
        if (mUploadPhotoViewHolder != null) {
            mUploadPhotoViewHolder.setImageResource(mDefaultImageId);
        }
    }

    /**
     * Attempts to load the latest photo taken from the external disk and load into the
     * upload photo ViewHolder
     */
    public void displayLastPhotoTakenAsIcon() {

        String bitmapPath;

        // A null path means the query returned no cursor or the store has no images; both fall
        // back to the default icon.
        bitmapPath = getMediaStorageRealPathFromURI();
        if (bitmapPath != null) {
            File file = new File(bitmapPath);
            // Picasso loads in the background; fit with centerInside scales the photo to the view
            // bounds without cropping.
            Picasso.with(mActivity).load(file).fit().centerInside().into(mUploadPhotoViewHolder);
        } else {
            displayDefaultUploadPhotoIcon();
        }
    }

    /**
     * Uses the content resolver to fetch the real path of the last image in the external media store
     *
     * @return the real path of the photo
     */
    private String getMediaStorageRealPathFromURI() {

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The query has no sort order, so the last row follows the provider's default order.
        // moveToLast is false on an empty store, leaving res null.
        if (cursor.moveToLast()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
}
