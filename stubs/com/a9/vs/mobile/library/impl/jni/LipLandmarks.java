package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the inner and outer outline of the lips, held in Java.
 */
public class LipLandmarks {
    private VectorOfPoint2f mInnerLips;
    private VectorOfPoint2f mOuterLips;

    public VectorOfPoint2f getInnerLips() {
        return mInnerLips;
    }

    public void setInnerLips(VectorOfPoint2f value) {
        mInnerLips = value;
    }

    public VectorOfPoint2f getOuterLips() {
        return mOuterLips;
    }

    public void setOuterLips(VectorOfPoint2f value) {
        mOuterLips = value;
    }
}
