/*
 * Bridges ARCore data and the native real-world engine, which it reaches through
 * ARRealWorldJniAbstraction. init configures the engine with a scene tracking engine type and a
 * NOOP render backend, and initHittestPlaneParamaters later restricts which plane orientations
 * hits may land on. On each update, setPlanes forwards ARCore planes. planeHitTest and addPlane
 * convert between ARCore's convention and the engine's through RealWorldToVirtualWorldConverter,
 * before or after the native call. Camera matrices, rig pose and tracking-state reporting are
 * delegated to ARCoreManager.
 */
package com.a9.fez.engine;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.arcore.ARPlanePolygonHelper;
import com.a9.fez.base.BaseAREngineContract;
import com.a9.vs.mobile.library.impl.jni.ARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.ARRenderEngineParams;
import com.a9.vs.mobile.library.impl.jni.EngineParameters;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToString;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.PlaneHitTestResult;
import com.a9.vs.mobile.library.impl.jni.PlaneManagerParameters;
import com.a9.vs.mobile.library.impl.jni.Point2i;
import com.a9.vs.mobile.library.impl.jni.Point3f;
import com.a9.vs.mobile.library.impl.jni.RenderBackend;
import com.a9.vs.mobile.library.impl.jni.SegmentationResult;
import com.a9.vs.mobile.library.impl.jni.VectorOfARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.VectorOfFloat;
import com.a9.vs.mobile.library.impl.jni.VectorOfMatrix3f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMatrix4f;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;

import java.util.Collection;
import java.util.List;

public class ARRealWorldManager {

    /**
     * Selects which plane orientation initHittestPlaneParamaters makes valid for hit tests.
     */
    public enum PanMode {
        HORIZONTAL_FLOOR,
        VERTICAL_WALL
    }

    /**
     * Wrapper through which every native call in this class passes.
     */
    ARRealWorldJniAbstraction mAREngineFacade;
    ARCoreManager mArCoreManager;

    public ARRealWorldManager(ARRealWorldJniAbstraction arEngineFacade, ARCoreManager arCoreManager) {
        mAREngineFacade = arEngineFacade;
        mArCoreManager = arCoreManager;
    }

    /**
     * The settings map names the tracking engine, and the render parameters select the NOOP
     * backend for this engine; returns whatever the native init reports.
     */
    public boolean init() {
        MapOfStringToString mapOfStringToString = new MapOfStringToString();
        mapOfStringToString.set("TrackingEngineType", "ARSceneTrackingEngine");
        ARRenderEngineParams renderEngineParams = new ARRenderEngineParams();
        renderEngineParams.set_backend(RenderBackend.NOOP);
        return mAREngineFacade.init(mapOfStringToString, renderEngineParams, ARRealWorldManagerInternal.getEngineParams());
    }

    public ARCoreManager.CameraMatrices getCameraMatrices(Frame frame) {
        return mArCoreManager.getCameraMatrices(frame);
    }

    /**
     * Floor mode accepts only upward-facing horizontal planes and wall mode only vertical ones;
     * both reject downward-facing planes and hits on a plane's back side. A null mode sets no
     * orientation flags but still pushes the parameters to the engine.
     */
    public void initHittestPlaneParamaters(PanMode panMode) {
        EngineParameters engineParameters = ARRealWorldManagerInternal.getEngineParams();
        if (panMode == PanMode.HORIZONTAL_FLOOR) {
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setHorizontal_up(true);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setVertical(false);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setHorizontal_down(false);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setAllowHitOnBackOfPlanes(false);
        } else if (panMode == PanMode.VERTICAL_WALL) {
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setHorizontal_up(false);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setVertical(true);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setHorizontal_down(false);
            engineParameters.getPlaneManagerParameters().getValidPlaneOrientations().setAllowHitOnBackOfPlanes(false);
        }
        mAREngineFacade.setEngineParameters(engineParameters);
    }

    public void resumeRealWorldJni() {
        mAREngineFacade.resume();
    }

    public void startRealWorldJni() {
        mAREngineFacade.start();
    }

    public void pauseRealWorldJni() {
        mAREngineFacade.pause();
    }

    public void stopRealWorldJni() {
        mAREngineFacade.stop();
    }

    float[] getRigPoseTranslation(Camera cam, float forwardDistance) {
        return mArCoreManager.getRigPoseTranslation(cam, forwardDistance);
    }

    /**
     * Return all planes of the session
     */
    public Collection<Plane> getPlanes(Session session) {
        return session.getAllTrackables(Plane.class);
    }

    public Collection<AugmentedFace> getFaces(Session session) {
        return session.getAllTrackables(AugmentedFace.class);
    }

    /**
     * Add planes from ARCore to the engine, skipping planes subsumed by another plane
     */
    public void setPlanes(List<Plane> planes) {
        // Planes that ARCore reports as subsumed by another plane are dropped, because the
        // subsuming plane already covers them. The vector is sent even when it is empty, so an
        // empty list still reaches the engine.
        VectorOfARPlanePolygon vector = new VectorOfARPlanePolygon();
        for (int i = 0; i < planes.size(); i++) {
            Plane plane = planes.get(i);
            if (plane.getSubsumedBy() == null)
                vector.add(ARPlanePolygonHelper.getARPlanePolygon(plane));
        }
        mAREngineFacade.processNextARPlanesVector(vector);
    }

    /**
     * Converts the ray from ARCore coordinates into the engine's before the native test, and
     * writes the hit's world transform back into outMatrix in the common convention. Returns false
     * and leaves outMatrix untouched when the test misses or anything throws, for example when an
     * input array has fewer than three elements.
     */
    public boolean planeHitTest(float[] handPose, float[] handDirection, float[] outMatrix) {
        try {
            Point3f direction = new Point3f(handDirection[0], handDirection[1], handDirection[2]);
            Point3f origin = new Point3f(handPose[0], handPose[1], handPose[2]);
            direction = RealWorldToVirtualWorldConverter.convertVectorToFezVector(direction);
            origin = RealWorldToVirtualWorldConverter.convertPointToFezPoint(origin);

            PlaneHitTestResult result = new PlaneHitTestResult();
            boolean hitTestSuccess = mAREngineFacade.planeHitTest(direction, origin, result);
            // Plane info is dumped before the success check, so misses are logged too.
            EngineUtils.dumpEnginePlaneInfo(result);
            if (!hitTestSuccess)
                return false;

            // Only reached on a hit, so result holds a location here.
            RealWorldToVirtualWorldConverter.convertFezMatrixToCommon(outMatrix, result.getLocation().getTransformToWorld().getData());
        } catch (Exception e) {
            ARLog.e("ARRealWorldManager", "Exception: " + e.toString());
            return false;
        }
        return true;
    }

    public void setupLoggingJni() {
        // Native logging is on unless the disableCppLogging feature flag is set; path and log name
        // are passed empty.
        boolean disableLogging = ARFeatures.isFeatureEnabled("disableCppLogging");
        mAREngineFacade.setupLogging("", "", !disableLogging);
    }

    public boolean reportCameraTrackingState(Camera cam, BaseAREngineContract.Ui callback) {
        return mArCoreManager.reportCameraTrackingState(cam, callback);
    }

    /**
     * Mutates the caller's polygon in place: center, normal, outline polygon, collider and world
     * transform are all converted into engine coordinates before it is handed to the engine. The
     * caller must not reuse it as an ARCore-space plane afterwards.
     */
    public boolean addPlane(ARPlanePolygon inoutPlane) {
        inoutPlane.setCenter(RealWorldToVirtualWorldConverter.convertPointToFezPoint(inoutPlane.getCenter()));
        inoutPlane.setNormal(RealWorldToVirtualWorldConverter.convertPointToFezPoint(inoutPlane.getNormal()));
        inoutPlane.setPolygon(RealWorldToVirtualWorldConverter.convertVectorOfVector3fToFezVectorOfVector3f(inoutPlane.getPolygon()));
        inoutPlane.setPolygonCollider(RealWorldToVirtualWorldConverter.convertVectorOfVector3fToFezVectorOfVector3f(inoutPlane.getPolygonCollider()));
        // The converted 16-float matrix is written into the plane's Matrix4f and set back on the
        // plane, so the engine receives the converted transform.
        float[] worldMatrix = new float[16];
        RealWorldToVirtualWorldConverter.convertCommonMatrixToFez(worldMatrix, inoutPlane.getWorldTransform().getData());
        Matrix4f worldMatrixFezMatrix4f = inoutPlane.getWorldTransform();
        worldMatrixFezMatrix4f.setData(worldMatrix);
        inoutPlane.setWorldTransform(worldMatrixFezMatrix4f);
        return mAREngineFacade.addARPlane(inoutPlane);
    }

    public void removePlane(String planeId) {
        // A false result is only logged; callers get no signal that the plane was absent.
        boolean planeRemoved = mAREngineFacade.removeARPlane(planeId);
        if (!planeRemoved) {
            ARLog.e("ARRealWorldManager", "Plane not revomed");
        }
    }

    /**
     * Passes through with no coordinate conversion, unlike addPlane and planeHitTest.
     */
    public boolean getFloorPlane(PlaneManagerParameters planeParams, ARPlanePolygon floorPlane) {
        return mAREngineFacade.getFloorPlane(planeParams, floorPlane);
    }

    /**
     * Forwards to the wrapper unchanged; no coordinate conversion is applied to poses or
     * intrinsics.
     */
    public long updateFloorMask(SegmentationResult segmentationResult, VectorOfFloat ar_regionExtents, VectorOfMatrix4f ar_regionPoses, VectorOfMatrix3f ar_regionIntrinsics, Point2i ar_inputImageSize, float scaleX, float scaleY, float scaleS, ImageBuffer ar_segmentClasses, ImageBuffer ar_segmentIds) {

        return mAREngineFacade.updateFloorMask(segmentationResult,
                ar_regionExtents,
                ar_regionPoses,
                ar_regionIntrinsics,
                ar_inputImageSize,
                scaleX, scaleY, scaleS,
                ar_segmentClasses,
                ar_segmentIds);
    }
}
