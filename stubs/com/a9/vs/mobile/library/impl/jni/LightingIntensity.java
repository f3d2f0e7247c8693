package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the light intensity of a frame, held in Java.
 */
public class LightingIntensity {
    private float mValue;
    private Type mType;

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type value) {
        mType = value;
    }

    public enum Type {
        NORMALIZED,
        INVALID
    }
}
