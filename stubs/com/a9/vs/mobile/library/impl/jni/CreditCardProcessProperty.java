/*
 * Settings sit in plain fields, null or false until set; each getter returns what its setter last
 * stored, with nothing checked or copied.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how the credit card reader processes frames, held in Java.
 */
public class CreditCardProcessProperty {
    private Orientation mOrient;
    private CameraMode mCameraMode;
    private boolean mMultiThread;
    private ScanMode mScanMode;
    private boolean mReadDate;
    private boolean mDecode15DigitNonEmbossedCard;
    private boolean mAutoFlip;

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

    public ScanMode getScanMode() {
        return mScanMode;
    }

    public void setScanMode(ScanMode value) {
        mScanMode = value;
    }

    public boolean getReadDate() {
        return mReadDate;
    }

    public void setReadDate(boolean value) {
        mReadDate = value;
    }

    public boolean getDecode15DigitNonEmbossedCard() {
        return mDecode15DigitNonEmbossedCard;
    }

    public void setDecode15DigitNonEmbossedCard(boolean value) {
        mDecode15DigitNonEmbossedCard = value;
    }

    public boolean getAutoFlip() {
        return mAutoFlip;
    }

    public void setAutoFlip(boolean value) {
        mAutoFlip = value;
    }
}
