package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the engine's platform context, held in Java.
 */
public class Context {
    private final long swigCPtr;

    public Context(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(Context obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
