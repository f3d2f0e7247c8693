package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a video decoder handed to the engine, held in Java.
 */
public class DecoderDelegate {
    private final long swigCPtr;

    public DecoderDelegate(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(DecoderDelegate obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
