package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a placement rule on the screen border. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class ScreenSpaceBoundingBoxScreenBorderConstraint {
    public static native boolean isCompatible(Point2f point, TheseusVector3f position, AlignedBox3f box, TheseusMatrix4f model, TheseusMatrix4f view, TheseusMatrix4f projection);
}
