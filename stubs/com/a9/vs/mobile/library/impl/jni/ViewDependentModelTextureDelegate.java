package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the view-dependent model texture source handed to the engine, held in Java.
 */
public class ViewDependentModelTextureDelegate {
    private final long swigCPtr;

    public ViewDependentModelTextureDelegate(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(ViewDependentModelTextureDelegate obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
