package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

/**
 * Stand-in for the visual search engine's native bindings: a list of points.
 */
public class VectorOfPoint2f {
    private final ArrayList<Point2f> mPoints = new ArrayList<Point2f>();

    public long size() {
        return mPoints.size();
    }

    public Point2f get(int i) {
        return mPoints.get(i);
    }

    public void add(Point2f point) {
        mPoints.add(point);
    }
}
