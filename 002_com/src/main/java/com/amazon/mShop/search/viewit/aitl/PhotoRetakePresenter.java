package com.amazon.mShop.search.viewit.aitl;

import android.app.Dialog;
import android.content.Context;

/**
 * The presenter component to request a photo be taken and handle
 * the result of that request.
 */
public class PhotoRetakePresenter {
    private PhotoRetakeView mPhotoRetakeView;
    private Dialog mLoadingDialog;

    /**
     * Constructor
     */
    public PhotoRetakePresenter(PhotoRetakeView photoRetakeView) {
        mPhotoRetakeView = photoRetakeView;
    }

    /**
     * Handles the scenario when an image is requested to be taken
     */
    public void onImageRequested(Context context) {
        // The dialog is kept in a field so that both the success and failure paths can cancel it.
        mLoadingDialog = AskAmazonDialogHelper.showLoadingDialog(context);
        mPhotoRetakeView.takePicture();
    }

    /**
     * Notifies the view that the image has been saved successfully
     *
     * @param imageFilePath Path to the saved image
     */
    public void onImageSaved(final String imageFilePath) {
        // The loading dialog is cancelled before finishing so it does not outlive the activity.
        AskAmazonDialogHelper.cancelLoadingDialog(mLoadingDialog);
        mPhotoRetakeView.finishWithSuccess(imageFilePath);

    }

    /**
     * Notifies the view that the image capture has failed
     */
    public void onImageCaptureFailed() {
        // The dialog is cancelled here as well, because any capture failure finishes the activity.
        AskAmazonDialogHelper.cancelLoadingDialog(mLoadingDialog);
        mPhotoRetakeView.finishWithError();
    }
}
