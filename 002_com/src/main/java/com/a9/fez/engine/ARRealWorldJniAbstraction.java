/*
 * Wraps an AREngineFacade so that each call first writes a log entry and then forwards its
 * arguments unchanged, returning the facade's result as is. ARRealWorldManager holds an instance
 * and drives it: init with builder settings, render parameters and engine parameters, then start,
 * pause, resume and stop around the session, with plane updates and hit tests in between. The
 * wrapper keeps no state of its own beyond the facade reference, so any rules on call order come
 * from the facade.
 */
package com.a9.fez.engine;

import com.a9.fez.ARLog;
import com.a9.vs.mobile.library.impl.jni.AREngineFacade;
import com.a9.vs.mobile.library.impl.jni.ARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.ARRenderEngineParams;
import com.a9.vs.mobile.library.impl.jni.EngineParameters;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToString;
import com.a9.vs.mobile.library.impl.jni.PlaneHitTestResult;
import com.a9.vs.mobile.library.impl.jni.PlaneManagerParameters;
import com.a9.vs.mobile.library.impl.jni.Point2i;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.SegmentationResult;
import com.a9.vs.mobile.library.impl.jni.VectorOfARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.VectorOfFloat;
import com.a9.vs.mobile.library.impl.jni.VectorOfMatrix3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMatrix4f;

public class ARRealWorldJniAbstraction {
    /**
     * Facade supplied by the constructor; every method dereferences it, so a null facade fails on
     * the first call, right after that call's log line.
     */
    AREngineFacade mAREngineFacade;

    public ARRealWorldJniAbstraction(AREngineFacade arEngineFacade) {
        mAREngineFacade = arEngineFacade;
    }

    /**
     * Returns the facade's success flag; ARRealWorldManager.init only passes the result back, and
     * ARSceneManagerHelper logs a false result and carries on.
     */
    public boolean init(MapOfStringToString litoBuilderSettings, ARRenderEngineParams engineSettings, EngineParameters engineParams) {
        ARLog.d("ARRealWorldJniAbstract", "JNI init called!");

        return mAREngineFacade.init(litoBuilderSettings,engineSettings,engineParams);
    }

    public void pause() {
        ARLog.d("ARRealWorldJniAbstract", "JNI endSession called!");

        mAREngineFacade.pause();
    }

    public void resume() {
        ARLog.d("ARRealWorldJniAbstract", "JNI resume called!");

        mAREngineFacade.resume();
    }

    public void start() {
        ARLog.d("ARRealWorldJniAbstract", "JNI start called!");

        mAREngineFacade.start();
    }

    public void stop() {
        ARLog.d("ARRealWorldJniAbstract", "JNI stop called!");

        mAREngineFacade.stop();
    }

    public void setEngineParameters(EngineParameters engineParams) {
        ARLog.d("ARRealWorldJniAbstract", "JNI setEngineParameters called!");

        mAREngineFacade.setEngineParameters(engineParams);
    }

    /**
     * Sends the full set of current planes for one update; this call, updateFloorMask and
     * getFloorPlane log through ARLog.high instead of ARLog.d.
     */
    public void processNextARPlanesVector(VectorOfARPlanePolygon arPlanePolygons) {
        ARLog.high("ARRealWorldJniAbstract", "JNI processNextARPlanesVector called!");

        mAREngineFacade.processNextARPlanesVector(arPlanePolygons);
    }

    public boolean addARPlane(ARPlanePolygon arPlanePolygon) {
        ARLog.d("ARRealWorldJniAbstract", "JNI addARPlane called!");

        return mAREngineFacade.addARPlane(arPlanePolygon);
    }

    public boolean removeARPlane(String planeId) {
        ARLog.d("ARRealWorldJniAbstract", "JNI removeARPlane called!");

        return mAREngineFacade.removeARPlane(planeId);
    }

    public void setupLogging(String path, String defaultLogName, boolean enableLogging) {
        ARLog.d("ARRealWorldJniAbstract", "JNI setupLogging called!");

        mAREngineFacade.setupLogging(path,defaultLogName,enableLogging);
    }

    /**
     * ARRealWorldManager reads the location from result only when this returns true.
     */
    public boolean planeHitTest(Point3f origin, Point3f direction, PlaneHitTestResult result) {
        ARLog.d("ARRealWorldJniAbstract", "JNI planeHitTest called!");

        return mAREngineFacade.planeHitTest(origin,direction,result);
    }

    /**
     * Passes segmentation output, per-region extents, poses and intrinsics, the input image size,
     * three scale factors and two image buffers straight through, and returns the facade's long
     * value unchanged.
     */
    public long updateFloorMask(SegmentationResult segmentationResult,
                                VectorOfFloat ar_regionExtents,
                                VectorOfMatrix4f ar_regionPoses,
                                VectorOfMatrix3f ar_regionIntrinsics,
                                Point2i ar_inputImageSize,
                                float scaleX, float scaleY, float scaleS,
                                ImageBuffer ar_segmentClasses,
                                ImageBuffer ar_segmentIds) {

        ARLog.high("ARRealWorldJniAbstract", "JNI updateFloorMask called!");

        return mAREngineFacade.updateFloorMask(segmentationResult,
                ar_regionExtents,
                ar_regionPoses,
                ar_regionIntrinsics,
                ar_inputImageSize,
                scaleX, scaleY, scaleS,
                ar_segmentClasses,
                ar_segmentIds);
    }

    /**
     * floorPlane is an output argument for the facade; the boolean is returned without inspection.
     */
    public boolean getFloorPlane(PlaneManagerParameters planeManagerParams, ARPlanePolygon floorPlane) {
        ARLog.high("ARRealWorldJniAbstract", "JNI getFloorPlane called!");

        return mAREngineFacade.getFloorPlane(planeManagerParams,floorPlane);
    }
}
