package com.amazon.vsearch.uploadphoto.failure;

/**
 * Interface for taking actions on failure dialogs.
 */
public interface UploadPhotoFailureListener {
    /**
     * Called when the negative "no thanks" button of the failure dialog is pressed.
     */
    void onFailureExit();

    /**
     * Called when the positive "try another photo" button is pressed.
     */
    void onFailurePickAnotherPhoto();
}
