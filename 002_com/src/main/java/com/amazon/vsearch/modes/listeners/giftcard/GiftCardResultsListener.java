/*
 * Told the gift card reader's outcomes: a scanned address, a reader or camera error, or a request
 * to type it in instead.
 */
package com.amazon.vsearch.modes.listeners.giftcard;

import android.content.Intent;

import com.a9.cameralibrary.CameraErrorReason;

public interface GiftCardResultsListener {
    void onGiftCardScanSuccessful(String url);
    void onGiftCardReaderInitError(String salient);
    /**
     * Unlike the other callbacks it returns an Intent, which the reader receives for the camera
     * error.
     */
    Intent onGiftCardCameraError(CameraErrorReason reason, String error);
    void onGiftCardTypeItIn();
}
