package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): extra data of a camera frame, held in Java.
 */
public class ExtraFrameData {
    private final long swigCPtr;

    public ExtraFrameData(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(ExtraFrameData obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
