package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): a point in pixels, held in Java.
 */
public class Point2i {
    private int mX;
    private int mY;

    public Point2i() {
    }

    public Point2i(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public void setX(int value) {
        mX = value;
    }

    public int getY() {
        return mY;
    }

    public void setY(int value) {
        mY = value;
    }
}
