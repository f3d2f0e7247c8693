package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a 4x4 matrix in double precision, row by row, held in Java.
 */
public class Matrix4d {
    private final double[][] mValues = new double[4][4];
    private long swigCPtr;

    public Matrix4d() {
    }

    public Matrix4d(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(Matrix4d obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public double get(int row, int column) {
        return mValues[row][column];
    }

    public void set(int row, int column, float value) {
        mValues[row][column] = value;
    }
}
