package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): where a ray met a plane, held in Java.
 */
public class PlaneHitTestResult {
    private PlaneLocation mLocation;

    public PlaneLocation getLocation() {
        return mLocation;
    }

    public void setLocation(PlaneLocation value) {
        mLocation = value;
    }
}
