/*
 * Runs single-image searches for the photo mode on a dedicated background looper thread. doUpload
 * stores the newest request in a static slot and queues one message, dropping any still pending,
 * so the worker handles the latest photo. The worker handler holds its collaborators only weakly
 * and calls processImage. processImage signals the UI handler, starts the failure timer, passes
 * the bitmap and region to the engine between a resume and a pause, and records the photo as the
 * last one processed. The static slots and the processing flag are shared by every presenter
 * instance.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.photosearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.TimerFailureInterface;
import com.amazon.vsearch.uploadphoto.ImageUtil;
import com.valrorel.android.engine.library.FlowStateEngineController;

import java.lang.ref.WeakReference;

public class FSEPhotoSearchRequestPresenter {
    private static final int MSG_UPLOAD_PHOTO = 100;

    /**
     * Latest requested photo. doUpload writes it on the caller's thread and the worker thread
     * reads it, hence volatile; being static, every instance shares it.
     */
    private static volatile MsgPhotoObj sNewPhotoObj;

    /**
     * Photo most recently sent to the engine, set only after processing returns; samePhoto
     * compares against it.
     */
    private static volatile MsgPhotoObj sOldPhotoObj;

    private static volatile boolean sIsProcessing;

    private Uri mImageUri;
    private HandlerThread mHandlerThread;
    /**
     * Assigned on the worker thread once its looper is ready, so it can still be null right after
     * construction; volatile makes that assignment visible to the calling thread.
     */
    private volatile UploadPhotoThreadHandler mHandler;

    public FSEPhotoSearchRequestPresenter(final Context context,
                                          final FlowStateEngineController fseController,
                                          final TimerFailureInterface timer,
                                          final Handler uiHandler) {
        mHandlerThread = new HandlerThread("UploadPhoto") {
            @Override
            protected void onLooperPrepared() {
                mHandler = new UploadPhotoThreadHandler(mHandlerThread.getLooper(), context, fseController, timer, uiHandler);
            }
        };
        mHandlerThread.start();

        // Resets the shared static flag for every instance, not just this one.
        sIsProcessing = false;
    }

    public void doUpload(Bitmap photo, Rect roi, int w, int h) {
        // The request is stored even while the handler is still null, but in that case no message
        // is queued for it.
        sNewPhotoObj = new MsgPhotoObj(mImageUri, w, h, roi, photo);
        if (null != mHandler) {
           // Removing the pending message first merges rapid calls: if three arrive while the
           // worker is busy, one message remains and it processes the third photo.
           mHandler.removeMessages(MSG_UPLOAD_PHOTO);
           mHandler.sendEmptyMessage(MSG_UPLOAD_PHOTO);
        }
    }

    /**
     * The bitmap is matched by reference, not by pixels, and the region by Rect.equals; this is
     * false until a first photo has finished processing.
     */
    public boolean samePhoto(Bitmap photo, Rect roi) {
        return null != sOldPhotoObj &&
                sOldPhotoObj.bitmap == photo &&
                sOldPhotoObj.roi.equals(roi);
    }

    /**
     * Read only when doUpload builds the next request, and used by processImage when that request
     * carries no bitmap.
     */
    public void setImageUri(Uri imageUri) {
        mImageUri = imageUri;
    }

    public static boolean isProcessing() {
        return sIsProcessing;
    }

    /**
     * Drops any queued upload before quitting the looper; a photo already being processed is not
     * interrupted.
     */
    public void onDestroy() {
        if (null != mHandler) {
            mHandler.removeMessages(MSG_UPLOAD_PHOTO);
        }
        mHandlerThread.quit();
    }

    private static class MsgPhotoObj {
        final Uri uri;
        final int w;
        final int h;
        final Rect roi; // should never be null
        /**
         * Not final because processImage fills it from the URI when the caller passed none.
         */
        Bitmap bitmap;

        MsgPhotoObj(Uri uri, int w, int h, Rect roi, Bitmap bitmap) {
            this.uri = uri;
            this.w = w;
            this.h = h;
            // Copying the region keeps later changes to the caller's Rect out of the request and
            // lets processImage overwrite it in place.
            this.roi = new Rect(roi);
            this.bitmap = bitmap;
        }
    }

    /**
     * Static handler with weak references, so queued messages keep neither the context nor the
     * engine objects reachable; if any of them has been collected, the message is ignored.
     */
    private static class UploadPhotoThreadHandler extends Handler {
        private final WeakReference<Context> mRefContext;
        private final WeakReference<FlowStateEngineController> mRefController;
        private final WeakReference<TimerFailureInterface> mRefTimer;
        private final WeakReference<Handler> mRefUiHandler;

        UploadPhotoThreadHandler(Looper looper, Context context,
                                 FlowStateEngineController controller,
                                 TimerFailureInterface timer,
                                 Handler uiHandler) {
            super(looper);
            mRefContext = new WeakReference<>(context);
            mRefController = new WeakReference<>(controller);
            mRefTimer = new WeakReference<>(timer);
            mRefUiHandler = new WeakReference<>(uiHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = mRefContext.get();
            FlowStateEngineController controller = mRefController.get();
            TimerFailureInterface timer = mRefTimer.get();
            Handler uiHandler = mRefUiHandler.get();
            if (null != context
                    && null != controller
                    && null != uiHandler
                    && null != timer
                    && msg.what == MSG_UPLOAD_PHOTO) {
                FSEPhotoSearchRequestPresenter.processImage(context,
                        controller, timer, uiHandler);
            }
        }
    }

    /**
     * Runs only on the worker thread; the processing flag is raised after the timer starts and
     * cleared before it stops, so it covers the bitmap load and the engine call.
     */
    private static void processImage(final Context context,
                                     final FlowStateEngineController controller,
                                     final TimerFailureInterface timer,
                                     final Handler uiHandler) {
        // upload started
        uiHandler.sendEmptyMessage(200);

        timer.startTimer();

        sIsProcessing = true;

        // Reads the slot once, so a doUpload arriving mid-run only affects the next run.
        MsgPhotoObj msg = sNewPhotoObj;

        // With no bitmap, the image is loaded from the URI using w and h, and the region is
        // widened to the whole loaded image; an 800x600 result gives a region of 0,0,800,600.
        if (null == msg.bitmap) {
            msg.bitmap = ImageUtil.getBitmapFromUri(
                    context, msg.uri, msg.w, msg.h, false);
            msg.roi.set(0, 0, msg.bitmap.getWidth(), msg.bitmap.getHeight());
        }

        SecondaryModesManager.setImageCropping(false);

        // The engine is resumed only for this one frame and paused again right after it.
        controller.resumeEngine();
        controller.processSingleImage(msg.bitmap,
                msg.roi.left, msg.roi.top, msg.roi.width(), msg.roi.height());
        controller.pauseEngine();

        // Recorded only after the engine call returns, so samePhoto never matches a photo still in
        // progress.
        sOldPhotoObj = msg;

        sIsProcessing = false;

        timer.stopTimer();

        // upload finished
        uiHandler.sendEmptyMessage(300);
    }
}
