package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the callbacks of the gift card reader, which a reader's delegate overrides, held in Java.
 */
public abstract class GiftCardReaderDelegateBase {

    public abstract void decodeGiftCardSuccess(GiftCardInfo info);

    public abstract void isPromisingGiftCard();

    public abstract void receivedNewHighestClaimCodeLevel(ClaimCodeLevel level);

    public abstract void signalBlackScreen();

    public abstract void signalDarkScreen();

    public abstract void signalShouldTimeout();

    public abstract void signalNoClaimCodeDetected(ClaimCodeLevel highestLevel);

    public abstract void sendBestGiftCardImage(ByteArray image, GiftCardImageMetadata metadata);
}
