package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): an image: its size, format and bytes, held in Java.
 */
public class ImageBuffer {
    private int mWidth;
    private int mHeight;
    private int mNumChannels;
    private int mWidthStep;
    private ImageFormat mFormat;
    private ImageDef mDefinition;
    private ByteArray mByteData;

    private long swigCPtr;

    public ImageBuffer() {
    }

    public ImageBuffer(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(ImageBuffer obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int value) {
        mWidth = value;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int value) {
        mHeight = value;
    }

    public int getNumChannels() {
        return mNumChannels;
    }

    public void setNumChannels(int value) {
        mNumChannels = value;
    }

    public int getWidthStep() {
        return mWidthStep;
    }

    public void setWidthStep(int value) {
        mWidthStep = value;
    }

    public ImageFormat getFormat() {
        return mFormat;
    }

    public void setFormat(ImageFormat value) {
        mFormat = value;
    }

    public ImageDef getDefinition() {
        return mDefinition;
    }

    public void setDefinition(ImageDef value) {
        mDefinition = value;
    }

    /** The image's bytes, made on first use. */
    public ByteArray getByteData() {
        if (mByteData == null) {
            mByteData = new ByteArray();
        }
        return mByteData;
    }

    public void setByteData(ByteArray value) {
        mByteData = value;
    }
}
