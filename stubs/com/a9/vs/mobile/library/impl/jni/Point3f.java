package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a point in space, held in Java.
 */
public class Point3f {
    private float mX;
    private float mY;
    private float mZ;

    public Point3f() {
    }

    public Point3f(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public float getX() {
        return mX;
    }

    public void setX(float value) {
        mX = value;
    }

    public float getY() {
        return mY;
    }

    public void setY(float value) {
        mY = value;
    }

    public float getZ() {
        return mZ;
    }

    public void setZ(float value) {
        mZ = value;
    }
}
