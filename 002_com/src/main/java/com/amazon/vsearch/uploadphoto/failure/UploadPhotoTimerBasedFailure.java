/*
 * Shows a timed upload failure. startTimer posts a one-shot check 15 seconds later on a Handler.
 * When the check runs, it reports failure only if the results view has not been initiated, the
 * activity is still running and no image crop is in progress. stopTimer cancels the check.
 */
package com.amazon.vsearch.uploadphoto.failure;

import android.os.Handler;

import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.failure.TimerFailureInterface;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.results.ResultsView;

public class UploadPhotoTimerBasedFailure implements TimerFailureInterface {
    private static final int UPLOAD_PHOTO_TIMEOUT_MILS = 15000;
    private ResultsView resultsView;
    private final TimerBasedFailureListener failureListener;
    private UploadPhotoFailureRunable mUploadPhotoFailureRunnable;
    private Handler mHandler;


    public UploadPhotoTimerBasedFailure(final ResultsView resultsView, final TimerBasedFailureListener failureListener) {
        // The no-argument Handler binds to the looper of the constructing thread, so the delayed
        // check runs on that same thread.
        this.mHandler = new Handler();
        this.mUploadPhotoFailureRunnable = new UploadPhotoFailureRunable();
        this.resultsView = resultsView;
        this.failureListener = failureListener;
    }

    @Override
    public void startTimer() {
        mHandler.postDelayed(mUploadPhotoFailureRunnable, UPLOAD_PHOTO_TIMEOUT_MILS);
    }

    public void reStartTimer() {
        //Not Supported for this case
    }

    @Override
    public void stopTimer() {
        // Passing null clears every pending callback and message on this Handler, not just the
        // posted runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void showFailureMessage() {
        if (!ModesManager.isImageCropInProgress()) {
            failureListener.showTimerBasedFailure();
        }
    }

    private class UploadPhotoFailureRunable implements Runnable {
        @Override
        public void run() {
            if (!resultsView.isResultsViewInitiated() && resultsView.isActivityStillRunning()) {
                showFailureMessage();
            }
        }
    }

}
