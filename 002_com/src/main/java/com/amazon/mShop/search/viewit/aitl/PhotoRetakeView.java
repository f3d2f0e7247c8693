package com.amazon.mShop.search.viewit.aitl;

/**
 * The view component to request a photo be taken and handle
 * the result of that request.
 */
public interface PhotoRetakeView {

    /**
     * Takes a picture from the camera
     */
    void takePicture();

    /**
     * Finish the presentation with an error.
     */
    void finishWithError();

    /**
     * Finish the presentation successfully.
     *
     * @param imageFilePath The absolute file path to the image.
     */
    void finishWithSuccess(String imageFilePath);
}
