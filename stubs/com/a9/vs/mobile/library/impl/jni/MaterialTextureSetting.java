package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): one texture of a material, held in Java.
 */
public class MaterialTextureSetting {
    private String mTextureName;
    private String mParameterName;
    private WrapMode mUvwWrapMode;

    public String getTextureName() {
        return mTextureName;
    }

    public void setTextureName(String value) {
        mTextureName = value;
    }

    public String getParameterName() {
        return mParameterName;
    }

    public void setParameterName(String value) {
        mParameterName = value;
    }

    public WrapMode getUvwWrapMode() {
        return mUvwWrapMode;
    }

    public void setUvwWrapMode(WrapMode value) {
        mUvwWrapMode = value;
    }

    public enum WrapMode {
        REPEAT,
        CLAMP_TO_EDGE
    }
}
