package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a camera's intrinsics, held in Java.
 */
public class CameraCalibrationParams {
    private double mFx;
    private double mFy;
    private double mCx;
    private double mCy;

    private long swigCPtr;

    public CameraCalibrationParams() {
    }

    public CameraCalibrationParams(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(CameraCalibrationParams obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public double getFx() {
        return mFx;
    }

    public void setFx(double value) {
        mFx = value;
    }

    public double getFy() {
        return mFy;
    }

    public void setFy(double value) {
        mFy = value;
    }

    public double getCx() {
        return mCx;
    }

    public void setCx(double value) {
        mCx = value;
    }

    public double getCy() {
        return mCy;
    }

    public void setCy(double value) {
        mCy = value;
    }
}
