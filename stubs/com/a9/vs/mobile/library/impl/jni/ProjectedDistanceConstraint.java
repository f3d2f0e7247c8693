package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a placement rule on the distance to the camera. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class ProjectedDistanceConstraint {
    public static native boolean isCompatible(ProjectedDistanceConstraintType type, float distance, TheseusVector3f point, TheseusVector3f direction, TheseusMatrix4f view);

    public static native TheseusVector3fReturnValue executeConstraint(ProjectedDistanceConstraintType type, float distance, TheseusVector3f point, TheseusVector3f direction, TheseusMatrix4f view, TheseusMatrix4f transform);

    public enum ProjectedDistanceConstraintType {
        TOOFAR,
        TOOCLOSE
    }
}
