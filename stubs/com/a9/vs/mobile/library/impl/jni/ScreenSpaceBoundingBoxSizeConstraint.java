package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a placement rule on the size on screen. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class ScreenSpaceBoundingBoxSizeConstraint {
    public static native boolean isCompatible(ScreenSpaceBoundingBoxSizeConstraintType type, Point2f ratio, TheseusVector3f point, AlignedBox3f box, TheseusMatrix4f projection, TheseusMatrix4f view, TheseusMatrix4f transform);

    public enum ScreenSpaceBoundingBoxSizeConstraintType {
        TOOSMALL
    }
}
