package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): which planes the tracker keeps, held in Java.
 */
public class PlaneManagerParameters {

    private final PlaneOrientations mValidPlaneOrientations = new PlaneOrientations();

    public PlaneOrientations getValidPlaneOrientations() {
        return mValidPlaneOrientations;
    }

    /** The plane orientations that count. */
    public static class PlaneOrientations {
        private boolean mHorizontalUp;
        private boolean mHorizontalDown;
        private boolean mVertical;
        private boolean mAllowHitOnBackOfPlanes;

        public void setHorizontal_up(boolean value) {
            mHorizontalUp = value;
        }

        public void setHorizontal_down(boolean value) {
            mHorizontalDown = value;
        }

        public void setVertical(boolean value) {
            mVertical = value;
        }

        public void setAllowHitOnBackOfPlanes(boolean value) {
            mAllowHitOnBackOfPlanes = value;
        }
    }
}
