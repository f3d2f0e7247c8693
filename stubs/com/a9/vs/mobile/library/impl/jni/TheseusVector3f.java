package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a vector of three values, held in Java.
 */
public class TheseusVector3f {
    private float[] mData = new float[3];

    public float[] getData() {
        return mData;
    }

    public void setData(float[] data) {
        mData = data;
    }

    /** The value at the given row; a vector has one column. */
    public float get(int row, int column) {
        return mData[row];
    }
}
