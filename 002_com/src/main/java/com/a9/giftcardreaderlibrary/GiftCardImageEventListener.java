package com.a9.giftcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;

/**
 * Interface to listen to gift card image callback.
 */
public interface GiftCardImageEventListener {
    /**
     * Callback fired with a normalized full-frame image information and metadata upon gift card scanning session ends.
     *
     * @param image         normalized full frame image data sample
     * @param metadata normalized full frame image information
     */
    void onBestGiftCardImage(ByteArray image,
                             GiftCardImageMetadata metadata);
}
