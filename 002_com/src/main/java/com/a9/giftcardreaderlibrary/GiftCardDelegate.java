/*
 * Adapts callbacks from the native gift card reader into calls on two Java listeners. Recognition,
 * claim-code and screen-state events go to the event listener, and the best-image callback goes to
 * the image listener. Each override checks its listener for null first, so either listener may be
 * null and its events are then dropped. A successful decode is wrapped in a GiftCardResult before
 * it is passed on, while every other argument is forwarded unchanged.
 */
package com.a9.giftcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;
import com.a9.vs.mobile.library.impl.jni.GiftCardInfo;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderDelegateBase;

/**
 * Implementation of {@link GiftCardReaderDelegateBase
 * GiftCardReaderDelegateBase.GiftCardReaderDelegateBase} that forwards the notification to the
 * respective listener
 */
public class GiftCardDelegate extends
        GiftCardReaderDelegateBase {

    /**
     * The Gift card event listener
     */
    private GiftCardEventListener mGiftCardEventListener;

    /**
     * The Gift card image event listener
     */
    private GiftCardImageEventListener mGiftCardImageEventListener;

    /**
     * Instantiates a new Gift card delegate.
     *
     * @param giftCardEventListener      the gift card event listener
     * @param giftCardImageEventListener the gift card image event listener
     */
    public GiftCardDelegate(GiftCardEventListener giftCardEventListener,
                             GiftCardImageEventListener giftCardImageEventListener) {
        this.mGiftCardEventListener = giftCardEventListener;
        this.mGiftCardImageEventListener = giftCardImageEventListener;
    }

    @Override
    public void decodeGiftCardSuccess(GiftCardInfo giftCardInfo) {
        if(mGiftCardEventListener != null){
            // The GiftCardResult constructor copies the claim code and recognition type out of the
            // native info at this point.
            mGiftCardEventListener.onGiftCardRecognized(new GiftCardResult(giftCardInfo));
        }
    }

    @Override
    public void isPromisingGiftCard() {
        if(mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardIsPromising();
        }
    }

    @Override
    public void receivedNewHighestClaimCodeLevel(ClaimCodeLevel claimCodeLevel) {
        if (mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardReceivedNewHighestClaimCodeLevel(claimCodeLevel);
        }
    }

    /**
     * Black screens and dark screens are reported through two separate listener callbacks, so a
     * listener can tell them apart.
     */
    @Override
    public void signalBlackScreen() {
        if (mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardBlackScreenDetected();
        }
    }

    @Override
    public void signalDarkScreen() {
        // The engine's dark-screen signal reaches the listener as a low-light event.
        if (mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardLowLightDetected();
        }
    }

    @Override
    public void signalShouldTimeout() {
        if (mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardScanTimeout();
        }
    }

    /**
     * The claim code level the engine reports here is passed to the listener as received.
     */
    @Override
    public void signalNoClaimCodeDetected(ClaimCodeLevel claimCodeLevel) {
        if (mGiftCardEventListener != null){
            mGiftCardEventListener.onGiftCardHasNoClaimCodeDetected(claimCodeLevel);
        }
    }

    /**
     * This is the only callback routed to the image listener; the image bytes and metadata go
     * straight through to it.
     */
    @Override
    public void sendBestGiftCardImage( ByteArray byteArray, GiftCardImageMetadata giftCardImageMetadata) {
        if (mGiftCardImageEventListener != null){
            mGiftCardImageEventListener.onBestGiftCardImage(byteArray, giftCardImageMetadata);
        }
    }
}
