package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a list of strings, held in Java.
 */
public class VectorOfString extends ArrayList<String> {
    private long swigCPtr;

    public VectorOfString() {
    }

    public VectorOfString(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(VectorOfString obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
