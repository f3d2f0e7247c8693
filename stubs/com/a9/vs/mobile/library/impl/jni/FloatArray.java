package com.a9.vs.mobile.library.impl.jni;

import java.nio.FloatBuffer;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a buffer of float values handed to the engine, held in Java.
 */
public class FloatArray {
    private float[] mData = new float[0];

    public void allocateNewBuffer(int length) {
        mData = new float[length];
    }

    public void copyIntoBuffer(float[] source, int length) {
        System.arraycopy(source, 0, mData, 0, length);
    }

    /** Copies what remains in the buffer, from its position on. */
    public void copyIntoBufferWithNioBuffer(FloatBuffer source) {
        source.duplicate().get(mData, 0, Math.min(mData.length, source.remaining()));
    }

    public float[] getData() {
        return mData;
    }

    public int getLength() {
        return mData.length;
    }
}
