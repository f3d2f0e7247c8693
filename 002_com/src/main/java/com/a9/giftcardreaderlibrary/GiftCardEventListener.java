package com.a9.giftcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;

/**
 * Interface to implement if need to receive various gift card result event callbacks
 */
public interface GiftCardEventListener {
    /**
     * Callback fired upon gift card successful recognitions.
     *
     * @param giftCardResult the gift card result
     */
    void onGiftCardRecognized(GiftCardResult giftCardResult);

    /**
     * Callback fired if a gift card has been detected but recognition has not yet been performed.
     */
    void onGiftCardIsPromising();

    /**
     * Callback fired each time a new highest claim code level is detected
     *
     * @param claimCodeLevel the claim code level
     */
    void onGiftCardReceivedNewHighestClaimCodeLevel(ClaimCodeLevel claimCodeLevel);

    /**
     * Callback fired when a black screen is detected and therefore gift card detection
     * is suspended. It typically happens when a object facing the camera
     */
    void onGiftCardBlackScreenDetected();

    /**
     * Callback fired when a low light image is detected by gift card engine
     */
    void onGiftCardLowLightDetected();

    /**
     * Callback fired when gift card engine has reached the timeout defined when initializing
     * GiftCardReaderFacade delegate.
     */
    void onGiftCardScanTimeout();

    /**
     * Callback fired when scanning session has ended without any highest claim code level detected.
     *
     * @param claimCodeLevel the claim code level
     */
    void onGiftCardHasNoClaimCodeDetected(ClaimCodeLevel claimCodeLevel);

}
