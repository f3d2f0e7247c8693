package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a 4x4 matrix of the placement rules, column by column, held in Java.
 */
public class TheseusMatrix4f {
    private float[] mData = new float[16];

    public float[] getData() {
        return mData;
    }

    public void setData(float[] data) {
        mData = data;
    }
}
