package com.amazon.mShop.search.viewit.aitl;

/**
 * View component that launches to request a photo to be taken, and
 * responds to the success of the response post to Ask Amazon.
 */
public interface AskAmazonView {

    /**
     * Show loading dialog
     */
    void showLoading();

    /**
     * The view should launch the photo retake activity.
     */
    void launchCameraForPhoto();

    /**
     * The photo has been successfully posted.
     */
    void showRequestPostSuccess();

    /**
     * Posting the photo has failed.
     */
    void showRequestPostFailure();
}
