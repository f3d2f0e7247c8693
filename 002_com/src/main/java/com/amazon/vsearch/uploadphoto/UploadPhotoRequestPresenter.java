package com.amazon.vsearch.uploadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.failure.TimerFailureInterface;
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
     * The UI handler of the cropped uploads: told MSG_UPLOAD_STARTED and MSG_UPLOAD_FINISHED.
     */
    public static final int MSG_UPLOAD_STARTED = 200;
    public static final int MSG_UPLOAD_FINISHED = 300;

    private static volatile boolean sIsProcessing;

    private TimerFailureInterface mTimer;
    private Handler mUiHandler;
    private HandlerThread mUploadThread;
    private Handler mUploadHandler;
    private Bitmap mLastBitmap;
    private Rect mLastRoi;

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
     * Constructs the presenter for cropped uploads, which run one at a time on a background thread:
     * each tells the UI handler when it starts and finishes, and runs the failure timer meanwhile.
     */
    public UploadPhotoRequestPresenter(Context context, FlowStateEngineController fseCtrl,
                                       TimerFailureInterface timer, Handler uiHandler) {
        mContext = context;
        mFseController = fseCtrl;
        mTimer = timer;
        mUiHandler = uiHandler;
        mUploadThread = new HandlerThread("UploadPhoto");
        mUploadThread.start();
        mUploadHandler = new Handler(mUploadThread.getLooper());
        sIsProcessing = false;
    }

    /**
     * Searches the part roi of the photo (the whole photo decoded from the image uri, at most w by
     * h, when the photo is null). A newer call replaces one that has not started yet.
     */
    public void doUpload(final Bitmap photo, final Rect roi, final int w, final int h) {
        final Rect roiCopy = roi == null ? null : new Rect(roi);
        mUploadHandler.removeCallbacksAndMessages(null);
        mUploadHandler.post(new Runnable() {
            @Override
            public void run() {
                processImage(photo, roiCopy, w, h);
            }
        });
    }

    private void processImage(Bitmap photo, Rect roi, int w, int h) {
        mUiHandler.sendEmptyMessage(MSG_UPLOAD_STARTED);
        mTimer.startTimer();
        sIsProcessing = true;
        Bitmap bitmap = photo != null ? photo : ImageUtil.getBitmapFromUri(mContext, mImageUri, w, h, false);
        Rect area = roi != null ? roi : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ModesManager.setImageCropping(false);
        mFseController.resumeEngine();
        mFseController.processSingleImage(area.width() == bitmap.getWidth() && area.height() == bitmap.getHeight()
                ? bitmap : Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height()));
        mFseController.pauseEngine();
        synchronized (this) {
            mLastBitmap = bitmap;
            mLastRoi = area;
        }
        sIsProcessing = false;
        mTimer.stopTimer();
        mUiHandler.sendEmptyMessage(MSG_UPLOAD_FINISHED);
    }

    /**
     * Whether the last finished upload was of this very photo and part of it.
     */
    public boolean samePhoto(Bitmap photo, Rect roi) {
        synchronized (this) {
            return mLastBitmap != null && mLastBitmap == photo && mLastRoi.equals(roi);
        }
    }

    public static boolean isProcessing() {
        return sIsProcessing;
    }

    /**
     * Drops the uploads that have not started; one already running still finishes.
     */
    public void onDestroy() {
        if (mUploadThread != null) {
            mUploadHandler.removeCallbacksAndMessages(null);
            mUploadThread.quit();
        }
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
