package com.amazon.potterar.models;

import com.a9.vs.mobile.library.impl.jni.Point3f;

/**
 * How a shoe model is scaled and moved to fit the tracked foot.
 */
public class GeometryTransformationData {
    private final Point3f scale;
    private final Point3f translation;

    public GeometryTransformationData(Point3f scale, Point3f translation) {
        this.scale = scale;
        this.translation = translation;
    }
}
