package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): an axis-aligned box, held in Java.
 */
public class AlignedBox3f {
    private final Point3f mMin;
    private final Point3f mMax;

    public AlignedBox3f(Point3f min, Point3f max) {
        mMin = min;
        mMax = max;
    }

    /** A box is empty when its minimum passes its maximum on any axis. */
    public boolean isEmpty() {
        return mMin.getX() > mMax.getX() || mMin.getY() > mMax.getY() || mMin.getZ() > mMax.getZ();
    }
}
