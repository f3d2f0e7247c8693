package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the vertices of a mesh, held in Java.
 */
public class A9VSVertexBuffer {
    private FloatArray mPositionBuffer;
    private FloatArray mNormalBuffer;
    private FloatArray mUv0Buffer;

    public FloatArray getPositionBuffer() {
        return mPositionBuffer;
    }

    public void setPositionBuffer(FloatArray value) {
        mPositionBuffer = value;
    }

    public FloatArray getNormalBuffer() {
        return mNormalBuffer;
    }

    public void setNormalBuffer(FloatArray value) {
        mNormalBuffer = value;
    }

    public FloatArray getUv0Buffer() {
        return mUv0Buffer;
    }

    public void setUv0Buffer(FloatArray value) {
        mUv0Buffer = value;
    }
}
