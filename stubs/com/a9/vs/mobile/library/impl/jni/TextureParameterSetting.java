package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how a texture is made, held in Java.
 */
public class TextureParameterSetting {
    private TextureUsage mUsage;
    private boolean mGenerateMipMaps;

    public TextureUsage getUsage() {
        return mUsage;
    }

    public void setUsage(TextureUsage value) {
        mUsage = value;
    }

    public boolean getGenerateMipMaps() {
        return mGenerateMipMaps;
    }

    public void setGenerateMipMaps(boolean value) {
        mGenerateMipMaps = value;
    }

    public enum TextureUsage {
        DEFAULT,
        RENDER_TARGET_COLOR
    }
}
