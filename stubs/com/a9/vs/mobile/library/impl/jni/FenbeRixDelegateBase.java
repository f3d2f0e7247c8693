package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the callbacks of the credit card reader, which a reader's delegate
 * overrides, held in Java.
 */
public abstract class FenbeRixDelegateBase {

    public abstract void detectCard(int cardLines);

    public abstract void recognizeCreditCard(CreditCardInfo info);

    public abstract void detectCardPromising();

    public abstract void detectCardStabilized();

    public abstract void detectBlackScreen();

    public abstract void detectDarkScene();

    /** Card images the reader offers for upload; a delegate that uploads none keeps this. */
    public void uploadImages(VectorOfCreditCardUploadImage images) {
    }
}
