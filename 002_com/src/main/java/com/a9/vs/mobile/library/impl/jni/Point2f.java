package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the visual search engine's native bindings: a point in engine image coordinates.
 */
public class Point2f {
    private float x;
    private float y;

    public Point2f() {
    }

    public Point2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
