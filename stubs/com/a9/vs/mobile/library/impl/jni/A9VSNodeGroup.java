package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): an instance of a loaded model: its nodes. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class A9VSNodeGroup {
    public native A9VSNode findNodeWithName(String name);

    public native boolean getLocalAxisAlignedBoundingBox(Point3f min, Point3f max);

    public native A9VSNode getRootNode();

    public native boolean isEmpty();

    public native void setAnimationTime(float seconds);
}
