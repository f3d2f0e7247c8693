package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the tracking engine. Its calls go to that library, so each fails with an
 * UnsatisfiedLinkError, as on a device without it; the program loads the library first and keeps off
 * the engine when it is missing.
 */
public class AREngineFacade {
    public AREngineFacade() {
    }

    public native boolean addARPlane(ARPlanePolygon plane);

    public native boolean getFloorPlane(PlaneManagerParameters parameters, ARPlanePolygon floor);

    public native boolean init(MapOfStringToString settings, ARRenderEngineParams renderParams, EngineParameters parameters);

    public native void pause();

    public native void resume();

    public native void start();

    public native void stop();

    public native boolean planeHitTest(Point3f origin, Point3f direction, PlaneHitTestResult result);

    public native void processNextARPlanesVector(VectorOfARPlanePolygon planes);

    public native boolean removeARPlane(String id);

    public native void setEngineParameters(EngineParameters parameters);

    public native void setupLogging(String path, String name, boolean enable);

    public native long updateFloorMask(SegmentationResult segmentation, VectorOfFloat extents, VectorOfMatrix4f poses, VectorOfMatrix3f intrinsics, Point2i size, float scaleX, float scaleY, float threshold, ImageBuffer mask, ImageBuffer image);
}
