package com.amazon.mShop.search.viewit.uploadphoto;

import com.amazon.mShop.search.viewit.metrics.MetricsLogger;

/**
 * Presenter that defines the actions taken when the user touches the screen for
 * Upload Photo activity.
 */
public class UploadPhotoPresenter {
    // user action listener
    private final UploadPhotoView.OnUserActionListener mUserActionListener;
    // metrics logger responsible for logging all metrics for VIT
    private final MetricsLogger mMetricsLogger;

    /**
     * The metrics logger is the shared instance, so events logged here are sent together with
     * everything else it holds.
     */
    public UploadPhotoPresenter(final UploadPhotoView.OnUserActionListener userActionListener) {
        mUserActionListener = userActionListener;
        mMetricsLogger = MetricsLogger.getInstance();
    }

    /**
     * Event fired when user cancels upload photo operation
     */
    public void onUploadPhotoCanceled() {
        mMetricsLogger.logUploadPhotoCanceled();
    }

    /**
     * Event fired when upload photo operation fails.
     */
    public void onUploadPhotoFailed() {
        mMetricsLogger.logUploadPhotoFailedError();
    }

    /**
     * Event fired when search using another photo button is touched on error screen
     */
    public void onErrorSearchUsingAnotherPhoto() {
        // The metric is logged before the listener runs, so it is recorded even though the
        // listener may relaunch the gallery or finish the activity.
        mMetricsLogger.logUploadPhotoFailedErrorTryAgain();

        mUserActionListener.onSearchUsingAnotherPhoto();
    }

    /**
     * Event fired when back to camera search button is touched on error screen
     */
    public void onErrorBackToCameraSearch() {
        mMetricsLogger.logUploadPhotoFailedErrorScanIt();

        mUserActionListener.onBackToCameraSearch();
    }

    /**
     * Event fired when upload photo returns nothing.
     */
    public void onUploadPhotoNoResults() {
        mMetricsLogger.logUploadPhotoFailedNoMatch();
    }

    /**
     * Event fired when ask amazon button is touched on no results screen
     */
    public void onNoResultsAskAmazon() {
        // Unlike the other buttons, Ask Amazon logs no metric here.
        mUserActionListener.onAskAmazon();
    }

    /**
     * Event fired when search using another photo button is touched on no results screen
     */
    public void onNoResultsSearchUsingAnotherPhoto() {
        mMetricsLogger.logUploadPhotoFailedNoMatchTryAgain();

        mUserActionListener.onSearchUsingAnotherPhoto();
    }

    /**
     * Event fired when back to camera search button is touched on no results screen
     */
    public void onNoResultsBackToCameraSearch() {
        mMetricsLogger.logUploadPhotoFailedNoMatchScanIt();

        mUserActionListener.onBackToCameraSearch();
    }

    /**
     * Event fired when storage permission has been granted to the app
     */
    public void onStoragePermissionGranted() {
        mMetricsLogger.logStoragePermissionGranted();
    }

    /**
     * Event fired when storage permission has been denied to the app
     */
    public void onStoragePermissionDenied() {
        mMetricsLogger.logStoragePermissionDenied();
    }

    /**
     * Event fired when activity is paused.
     */
    public void onPause() {
        // Called from the activity's onPause, so metrics are flushed whenever the screen leaves
        // the foreground, including when it finishes.
        sendMetricsToServer();
    }

    /**
     * Sends the logged metrics to the server.
     */
    private void sendMetricsToServer() {
        mMetricsLogger.sendMetricsToServer();
    }
}
