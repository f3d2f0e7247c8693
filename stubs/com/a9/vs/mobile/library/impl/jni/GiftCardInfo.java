package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a recognized gift card, held in Java.
 */
public class GiftCardInfo {
    private String mClaimCode;
    private GiftCardRecognitionType mRecognitionType;

    public String getClaimCode() {
        return mClaimCode;
    }

    public void setClaimCode(String value) {
        mClaimCode = value;
    }

    public GiftCardRecognitionType getRecognitionType() {
        return mRecognitionType;
    }

    public void setRecognitionType(GiftCardRecognitionType value) {
        mRecognitionType = value;
    }
}
