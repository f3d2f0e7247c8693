package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a point in space, in double precision, held in Java.
 */
public class Point3d {
    private double mX;
    private double mY;
    private double mZ;

    public Point3d() {
    }

    public Point3d(double x, double y, double z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public double getX() {
        return mX;
    }

    public void setX(double value) {
        mX = value;
    }

    public double getY() {
        return mY;
    }

    public void setY(double value) {
        mY = value;
    }

    public double getZ() {
        return mZ;
    }

    public void setZ(double value) {
        mZ = value;
    }
}
