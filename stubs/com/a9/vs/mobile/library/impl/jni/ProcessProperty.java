package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how the gift card reader processes frames, held in Java.
 */
public class ProcessProperty {
    private Orientation mOrient;
    private CameraMode mCameraMode;
    private boolean mMultiThread;

    public Orientation getOrient() {
        return mOrient;
    }

    public void setOrient(Orientation value) {
        mOrient = value;
    }

    public CameraMode getCameraMode() {
        return mCameraMode;
    }

    public void setCameraMode(CameraMode value) {
        mCameraMode = value;
    }

    public boolean getMultiThread() {
        return mMultiThread;
    }

    public void setMultiThread(boolean value) {
        mMultiThread = value;
    }
}
