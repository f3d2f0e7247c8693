package com.amazon.mShop.search.viewit.uploadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.search.viewit.ScanItError;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.util.ImageUtil;
import com.valrorel.android.engine.library.FlowStateEngineController;

/**
 * Presenter that manages Upload photo search requests to the back-end and
 * subsequently displays the result.
 */
public class UploadPhotoRequestPresenter {
    /**
     * Set by doUpload and read by the background task.
     */
    private int mImageMaxWidth;
    private int mImageMaxHeight;
    private final UploadPhotoScanItView mScanItCommonView;
    private final FlowStateEngineController mFseController;
    private MetricsLogger mMetricsLogger;
    private final Context mContext;
    private Uri mImageUri;

    /**
     * Constructor
     *
     * @param context
     * @param fseController
     * @param scanItCommonViewImpl
     */
    public UploadPhotoRequestPresenter(final Context context,
                                       final FlowStateEngineController fseController,
                                       final UploadPhotoScanItView scanItCommonViewImpl) {
        mContext = context;
        mFseController = fseController;
        mScanItCommonView = scanItCommonViewImpl;
        mMetricsLogger = MetricsLogger.getInstance();
    }

    /**
     * Starts the upload photo search in an UploadPhotoAsyncTask.
     *
     * @param imageUri           The image URI from gallery.
     * @param uploadPhotoMaxWidth The max image width.
     * @param uploadPhotoMaxHeight The max image height.
     */
    public void doUpload(final Uri imageUri, final int uploadPhotoMaxWidth, int uploadPhotoMaxHeight) {
        mImageUri = imageUri;
        mImageMaxWidth = uploadPhotoMaxWidth;
        mImageMaxHeight = uploadPhotoMaxHeight;

        // The task reads the URI and bounds from fields, so they must be set before execute.
        new UploadPhotoAsyncTask().execute();
    }

    /**
     * AsyncTask to parse the uri to bitmap and send to fse for decoding.
     */
    private class UploadPhotoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the main thread, so both the decode and processSingleImage may block here.
            // The timer covers only the engine processing, not the decode.
            final Bitmap bitmap = ImageUtil.getBitmapFromUri(mContext, mImageUri, mImageMaxWidth, mImageMaxHeight, false);
            mMetricsLogger.logStartTimerForUploadPhoto();
            mFseController.processSingleImage(bitmap);
            mMetricsLogger.logStopTimerForUploadPhoto();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // If the engine gave no response, the error is a network error when offline and a no
            // match error otherwise. Success is logged only when a response was received.
            if (!mFseController.isProcessSingleImageResponseReceived()) {
                if (!NetInfo.hasNetworkConnection()) {
                    mScanItCommonView.onError(ScanItError.ERROR_NETWORK);
                } else {
                    mScanItCommonView.onError(ScanItError.ERROR_NO_MATCHED_ITEM);
                }
            } else {
                mMetricsLogger.logUploadPhotoSuccess();
            }
        }
    }

}
