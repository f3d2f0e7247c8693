package com.amazon.vsearch.giftcard.reader;

import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;
import com.a9.vs.mobile.library.impl.jni.GiftCardInfo;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderDelegateBase;
import com.a9.giftcardreaderlibrary.GiftCardEventListener;
import com.a9.giftcardreaderlibrary.GiftCardImageEventListener;
import com.a9.giftcardreaderlibrary.GiftCardResult;

/**
 * Delegate that relays information from the C++ core to the {@link GiftCardEventListener} and
 * {@link GiftCardImageEventListener}.
 */
public class GiftCardDelegate extends GiftCardReaderDelegateBase {
    /**
     * Either listener may be null. Every callback checks its own listener first, so a missing
     * listener drops that event without throwing.
     */
    private GiftCardEventListener mGiftCardEventListener;
    private GiftCardImageEventListener mGiftCardImageEventListener;

    public GiftCardDelegate(GiftCardEventListener giftCardEventListener, GiftCardImageEventListener
            giftCardImageEventListener) {
        mGiftCardEventListener = giftCardEventListener;
        mGiftCardImageEventListener = giftCardImageEventListener;
    }

    /**
     * Sends a new {@link GiftCardResult} to the {@link GiftCardEventListener}.
     */
    @Override
    public void decodeGiftCardSuccess(GiftCardInfo aGiftCardInfo) {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardRecognized(new GiftCardResult(aGiftCardInfo));
        }
    }

    /**
     * Carries no data. It only relays the core's signal to onGiftCardIsPromising.
     */
    @Override
    public void isPromisingGiftCard() {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardIsPromising();
        }
    }

    /**
     * Sends the newly received {@link ClaimCodeLevel} to the {@link GiftCardEventListener}. This
     * level is the newest highest level.
     */
    @Override
    public void receivedNewHighestClaimCodeLevel(ClaimCodeLevel aNewLevel) {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardReceivedNewHighestClaimCodeLevel(aNewLevel);
        }
    }

    /** Called when the C++ core discovers the preview camera feed to be completely black. */
    @Override
    public void signalBlackScreen() {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardBlackScreenDetected();
        }
    }

    /** Called when the C++ core discovers the preview camera feed's lighting levels to be low. */
    @Override
    public void signalDarkScreen() {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardLowLightDetected();
        }
    }

    /**
     * Called when the C++ core has timed out while trying to detect/decode a gift card from the
     * preview feed
     */
    @Override
    public void signalShouldTimeout() {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardScanTimeout();
        }
    }

    /**
     * The level from the core is passed on unchanged, so the listener can report how far decoding
     * got.
     */
    @Override
    public void signalNoClaimCodeDetected(ClaimCodeLevel highestLevel) {
        if (mGiftCardEventListener != null) {
            mGiftCardEventListener.onGiftCardHasNoClaimCodeDetected(highestLevel);
        }
    }

    /**
     * Image callbacks go to the separate image listener, so either listener can be null without
     * affecting the other.
     */
    @Override
    public void sendBestGiftCardImage(ByteArray giftCardImageData, GiftCardImageMetadata giftCardImageMetadata) {
        if (mGiftCardImageEventListener != null) {
            mGiftCardImageEventListener.onBestGiftCardImage(giftCardImageData, giftCardImageMetadata);
        }
    }
}
