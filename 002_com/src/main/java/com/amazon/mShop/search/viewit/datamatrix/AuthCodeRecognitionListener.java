package com.amazon.mShop.search.viewit.datamatrix;

/**
 * Listener for a recognition interactor.
 *
 */
public interface AuthCodeRecognitionListener {

    /**
     * Called by the interactor when a public auth code is recognized.
     *
     * @param message  The message to display to the user.
     * @param imageUrl The image url to display to the user.
     */
    void onRecognizedPublicAuthCode(String message, String imageUrl);

    /**
     * Called by the interactor when a private auth code is recognized.
     *
     * @param landingUrl The url that the user should be navigated to.
     */
    void onRecognizedPrivateAuthCode(String landingUrl);

    /**
     * Called by the interactor when a barcode is scanned that is not supported.
     */
    void onRecognizedUnknownAuthCode();

    /**
     * Called by the interactor on any sort of error.
     */
    public void onError();


    /**
     * Called by the interactor when the operation is cancelled.
     */
    void onCancelled();
}
