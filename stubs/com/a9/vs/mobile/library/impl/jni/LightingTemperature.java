package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the light temperature of a frame, held in Java.
 */
public class LightingTemperature {
    private Type mType;

    public Type getType() {
        return mType;
    }

    public void setType(Type value) {
        mType = value;
    }

    public enum Type {
        INVALID
    }
}
