package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): how a renderable casts and receives shadows, held in Java.
 */
public class RenderableSettings {
    private boolean mCastShadows;
    private boolean mReceiveShadows;

    public boolean getCastShadows() {
        return mCastShadows;
    }

    public void setCastShadows(boolean value) {
        mCastShadows = value;
    }

    public boolean getReceiveShadows() {
        return mReceiveShadows;
    }

    public void setReceiveShadows(boolean value) {
        mReceiveShadows = value;
    }
}
