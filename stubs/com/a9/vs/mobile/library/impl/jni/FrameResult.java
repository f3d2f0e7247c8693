package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a decoded video frame, held in Java.
 */
public class FrameResult {
    private int mFrameIndex;
    private Matrix4f mFrameTransform;
    private int mTexID;
    private int mTexTarget;

    public int getFrameIndex() {
        return mFrameIndex;
    }

    public void setFrameIndex(int value) {
        mFrameIndex = value;
    }

    public Matrix4f getFrameTransform() {
        return mFrameTransform;
    }

    public void setFrameTransform(Matrix4f value) {
        mFrameTransform = value;
    }

    public int getTexID() {
        return mTexID;
    }

    public void setTexID(int value) {
        mTexID = value;
    }

    public int getTexTarget() {
        return mTexTarget;
    }

    public void setTexTarget(int value) {
        mTexTarget = value;
    }
}
