package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): an off-screen view's settings, held in Java.
 */
public class ViewSetting {
    private short mCategoryBitMask;
    private boolean mUseMainScene;

    public short getCategoryBitMask() {
        return mCategoryBitMask;
    }

    public void setCategoryBitMask(short value) {
        mCategoryBitMask = value;
    }

    public boolean getUseMainScene() {
        return mUseMainScene;
    }

    public void setUseMainScene(boolean value) {
        mUseMainScene = value;
    }
}
