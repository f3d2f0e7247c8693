package com.a9.giftcardreaderlibrary;

import android.graphics.Rect;
import android.view.View;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.mobile.api.auth.ClientAccountInfo;

import java.util.List;

/**
 * Interface to implement for listening to fragment callbacks.
 */
public interface GiftCardReaderFragmentHolder extends
        GiftCardEventListener {
    /**
     * Gets a list of views to be added to the gift card reader fragment's container.  These will
     * be placed on top of the camera preview feed and are expected to provide a cancel option to
     * the user.
     *
     * @return a list of overlay views to add on top of the fragment's container
     */
    List<View> getCameraOverlayViews();

    /**
     * Gets the current scanning window that this {@code GiftCardReaderFragment} should be using.
     *
     * @return the current gift card scanning window
     */
    Rect getGiftCardScanningWindow();

    /**
     * Notifies the {@code GiftCardReaderFragmentHolder} that the dimensions of the fragment's
     * view are available.
     *
     * @param width the width in pixels of the {@code GiftCardReaderFragment} container
     * @param height the height in pixels of the {@code GiftCardReaderFragment} container
     */
    void onFragmentViewDimensionsAvailable(int width, int height);

    /**
     * Notifies the {@code GiftCardReaderFragmentHolder} that there has been an error during
     * the camera pipeline.
     *
     * @param cameraErrorReason an error type corresponding to the error
     * @param errorString an error string to display to the user corresponding to the error
     */
    void onCameraError(CameraErrorReason cameraErrorReason, String errorString);

    /**
     * Notifies the {@code GiftCardReaderFragmentHolder} that an exception has occurred during the
     * initialization of the gift card reader.
     *
     * @param exceptionString the resulting exception message that occurred
     */
    void onGiftCardReaderInitError(String exceptionString);

    /**
     * Gives back a {@link ClientAccountInfo} object containing client-related identifiers to use
     * for image upload.
     *
     * @return a {@link ClientAccountInfo} object.
     */
    ClientAccountInfo getClientAccountInfo();

    /**
     * Gets a value indicating whether gift card image upload is enabled
     * or disabled.
     *
     * @return True if gift card image upload is enabled; false if disabled.
     */
    boolean isGiftCardImageUploadEnabled();

    /**
     * Gets client's server address as string
     *
     * @return server address string
     */
    String getGiftCardImageUploadServer();

    /**
     * Gets marketplace of user holding the gift card
     *
     * @return marketplace as string
     */
    String getMarketPlace();
}
