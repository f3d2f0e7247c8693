package com.amazon.vsearch.uploadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.valrorel.android.engine.library.FlowStateEngineController;

/**
 * Presenter that is responsible for processing images selected from the gallery through AsyncTask
 * and FSE APIs
 */
public class UploadPhotoRequestPresenter {

    private final Context mContext;

    private final FlowStateEngineController mFseController;

    /**
     * View object tied to the decoded bitmap processor callbacks
     */
    private UploadPhotoView.DecodedBitmapProcessorListener mDecodeListener;

    /**
     * Optional URI to process a bitmap from, used when no bitmap is provided
     */
    private Uri mImageUri = null;

    /**
     * Optional bitmap to process takes precedence over an image uri
     */
    private Bitmap mImageBitmap = null;

    /**
     * Maximum acceptable width for the upload photo bitmap
     */
    private int mImageMaxWidth = 0;

    /**
     * Maximum acceptable height for the upload photo bitmap
     */
    private int mImageMaxHeight = 0;

    /**
     * Constructs the presenter
     *
     * @param context      the context used to load the image
     * @param fseCtrl      the Flow State Engine controller for executing processes get the results.
     * @param decodeResult a listener to change view state
     */
    public UploadPhotoRequestPresenter(Context context, FlowStateEngineController fseCtrl,
                                       UploadPhotoView.DecodedBitmapProcessorListener decodeResult) {
        mContext = context;
        mFseController = fseCtrl;
        mDecodeListener = decodeResult;
    }

    /**
     * The main method that initiates the Upload Photo process,
     * performed as an <code>AsyncTask</code>. It notifies the listener and
     * processes the bitmap in the background using
     * <code>FlowStateEngineController.processSingleImage</code>
     *
     * @param imageBitmap          an optional bitmap to process
     * @param uploadPhotoMaxWidth  the maximum width the post processed bitmap image should live in
     * @param uploadPhotoMaxHeight the maximum height the post processed bitmap image should live in
     */
    public void doUpload(Bitmap imageBitmap, int uploadPhotoMaxWidth, int uploadPhotoMaxHeight) {
        // The background task reads these fields directly, so they must be set before execute is
        // called.
        mImageMaxWidth = uploadPhotoMaxWidth;
        mImageMaxHeight = uploadPhotoMaxHeight;
        // A null bitmap makes the task decode from mImageUri instead, so setImageUri must be
        // called before doUpload in that case.
        mImageBitmap = imageBitmap;
        (new UploadPhotoAsyncTask()).execute();
    }

    /**
     * Set the uri of the image to be processed
     *
     * @param uri the uri of the image to be processed
     */
    public void setImageUri(Uri uri) {
        // Only used when doUpload receives a null bitmap; a non-null bitmap takes precedence.
        mImageUri = uri;
    }


    /**
     * Primary backbone of processing files from the galleries through an AsyncTask
     */
    private class UploadPhotoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the view can change state
            // first.
            mDecodeListener.onPreBitmapProcessing();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The decoded bitmap is kept in mImageBitmap and stays there until the next doUpload
            // call replaces it.
            if (mImageBitmap == null) {
                mImageBitmap = ImageUtil.getBitmapFromUri(mContext, mImageUri, mImageMaxWidth,
                        mImageMaxHeight, false);
            }
            // Runs off the main thread; onPostExecute fires only after this call returns.
            mFseController.processSingleImage(mImageBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread once background processing has finished.
            mDecodeListener.onPostBitmapProcessing();
        }
    }
}
