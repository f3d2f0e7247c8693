package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): where a plane stands, held in Java.
 */
public class PlaneLocation {
    private Matrix4f mTransformToWorld;

    public Matrix4f getTransformToWorld() {
        return mTransformToWorld;
    }

    public void setTransformToWorld(Matrix4f value) {
        mTransformToWorld = value;
    }
}
