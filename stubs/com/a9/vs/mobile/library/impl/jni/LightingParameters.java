package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the lighting of a frame, held in Java.
 */
public class LightingParameters {
    private LightingIntensity mIntensity;
    private LightingTemperature mTemperature;

    private long swigCPtr;

    public LightingParameters() {
    }

    public LightingParameters(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(LightingParameters obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public LightingIntensity getIntensity() {
        return mIntensity;
    }

    public void setIntensity(LightingIntensity value) {
        mIntensity = value;
    }

    public LightingTemperature getTemperature() {
        return mTemperature;
    }

    public void setTemperature(LightingTemperature value) {
        mTemperature = value;
    }
}
