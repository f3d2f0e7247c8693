package com.amazon.vsearch.modes.listeners.giftcard;

import com.a9.cameralibrary.CameraErrorReason;
import android.content.Intent;

public interface GiftCardResultsListener {
    void onGiftCardScanSuccessful(String url);
    void onGiftCardReaderInitError(String salient);
    Intent onGiftCardCameraError(CameraErrorReason reason, String error);
    void onGiftCardTypeItIn();
}
