package com.a9.vs.mobile.library.impl.jni;

import java.nio.ShortBuffer;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a buffer of short values handed to the engine, held in Java.
 */
public class ShortArray {
    private short[] mData = new short[0];

    public void allocateNewBuffer(int length) {
        mData = new short[length];
    }

    public void copyIntoBuffer(short[] source, int length) {
        System.arraycopy(source, 0, mData, 0, length);
    }

    /** Copies what remains in the buffer, from its position on. */
    public void copyIntoBufferWithNioBuffer(ShortBuffer source) {
        source.duplicate().get(mData, 0, Math.min(mData.length, source.remaining()));
    }

    public short[] getData() {
        return mData;
    }

    public int getLength() {
        return mData.length;
    }
}
