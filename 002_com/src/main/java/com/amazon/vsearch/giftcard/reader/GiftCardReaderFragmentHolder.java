package com.amazon.vsearch.giftcard.reader;

import android.graphics.Rect;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.giftcardreaderlibrary.GiftCardEventListener;
import com.a9.mobile.api.auth.ClientAccountInfo;

/**
 * The gift card mode that a {@link GiftCardReaderFragment} reports to: it receives the reader's
 * recognition events and gives the scanning window and the upload settings.
 */
public interface GiftCardReaderFragmentHolder extends GiftCardEventListener {
    /**
     * @return the current gift card scanning window, in the fragment view's pixels
     */
    Rect getGiftCardScanningWindow();

    /**
     * The fragment's view has been measured.
     */
    void onFragmentViewDimensionsAvailable(int width, int height);

    void onCameraError(CameraErrorReason cameraErrorReason, String errorString);

    void onGiftCardReaderInitError(String exceptionString);

    /**
     * @return the client identifiers used for image upload
     */
    ClientAccountInfo getClientAccountInfo();

    boolean isGiftCardImageUploadEnabled();

    String getGiftCardImageUploadServer();

    String getMarketPlace();
}
