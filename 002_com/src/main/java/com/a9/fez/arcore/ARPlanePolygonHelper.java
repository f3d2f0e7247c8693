package com.a9.fez.arcore;

import com.a9.vs.mobile.library.impl.jni.ARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.google.ar.core.Plane;

/**
 * Turns an ARCore plane into the engine's plane: the same plane keeps its id across frames, and its
 * centre is the plane's centre pose.
 */
public final class ARPlanePolygonHelper {

    private ARPlanePolygonHelper() {
    }

    public static ARPlanePolygon getARPlanePolygon(Plane plane) {
        final ARPlanePolygon polygon = new ARPlanePolygon();
        polygon.setId(String.valueOf(plane.hashCode()));
        final float[] center = plane.getCenterPose().getTranslation();
        polygon.setCenter(new Point3f(center[0], center[1], center[2]));
        return polygon;
    }
}
