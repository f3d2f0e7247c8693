package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a credit card image to upload, held in Java.
 */
public class CreditCardUploadImage {
    private ByteArray mData;
    private UploadImageType mType;
    private UploadImageFormat mFormat;

    public ByteArray getData() {
        return mData;
    }

    public void setData(ByteArray value) {
        mData = value;
    }

    public UploadImageType getType() {
        return mType;
    }

    public void setType(UploadImageType value) {
        mType = value;
    }

    public UploadImageFormat getFormat() {
        return mFormat;
    }

    public void setFormat(UploadImageFormat value) {
        mFormat = value;
    }
}
