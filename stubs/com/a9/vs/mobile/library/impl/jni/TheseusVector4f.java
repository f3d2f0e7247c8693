package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a vector of four values, held in Java.
 */
public class TheseusVector4f {
    private float[] mData = new float[4];

    public float[] getData() {
        return mData;
    }

    public void setData(float[] data) {
        mData = data;
    }
}
