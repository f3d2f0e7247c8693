package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the indices of a mesh, held in Java.
 */
public class A9VSIndexBuffer {
    private ShortArray mIndexBuffer;

    public ShortArray getIndexBuffer() {
        return mIndexBuffer;
    }

    public void setIndexBuffer(ShortArray value) {
        mIndexBuffer = value;
    }
}
