package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the physics world of the scene. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class PhysicsWorld {
    public native void addObject(PhysicsInfo info, int id);

    public native float getDynamicCollision(int first, int second, TheseusVector3f velocity, float timeStep, float margin);

    public native void removeObject(int id);
}
