package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the point a placement rule gives, and whether it is valid, held in Java.
 */
public class TheseusVector3fReturnValue {
    private final boolean mValid;
    private final TheseusVector3f mData;

    public TheseusVector3fReturnValue(boolean valid, TheseusVector3f data) {
        mValid = valid;
        mData = data;
    }

    public boolean getValid() {
        return mValid;
    }

    public TheseusVector3f getData() {
        return mData;
    }
}
