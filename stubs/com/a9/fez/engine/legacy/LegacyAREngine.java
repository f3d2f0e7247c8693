package com.a9.fez.engine.legacy;

import android.content.Context;
import android.view.MotionEvent;

import com.a9.fez.engine.common.ARModelRendererInteractor;
import com.a9.fez.engine.common.delegate.AREngineDelegateHandler;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.vs.mobile.library.impl.jni.ARSceneData;
import com.a9.vs.mobile.library.impl.jni.PlaneLocation;
import com.a9.vs.mobile.library.impl.jni.SensorData;
import com.google.ar.core.Plane;

import java.util.ArrayList;

import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the older AR view's native engine (a renderer over the A9VSMobile library, which
 * this build does not carry; README: Stand-ins). The rendering manager makes it only once that
 * library has loaded, which it never does here. It keeps its run state and its model's id, renders
 * nothing, and its hit tests find nothing.
 */
public class LegacyAREngine {

    private boolean mRunning;
    private String mModelId;
    private AREngineDelegateHandler mCallbackHandler;

    public LegacyAREngine(Context context, ARModelRendererInteractor renderer) {
    }

    public LegacyAREngine(Context context, ARModelRendererInteractor renderer, ARCoreFragment fragment) {
    }

    public void init() {
    }

    public void registerCallbackHandler(AREngineDelegateHandler handler) {
        mCallbackHandler = handler;
    }

    public void setOrientation() {
    }

    public void render() {
    }

    public boolean setModel(SecretKeySpec keySpec, String modelId, boolean showImmediately) {
        mModelId = modelId;
        return true;
    }

    public void clearModel() {
        mModelId = null;
    }

    public void start() {
        mRunning = true;
    }

    public void startEngineAfterBackground() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public void destroy() {
        mRunning = false;
        mModelId = null;
    }

    public void takeSnapshot() {
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void processARSceneData(ARSceneData sceneData) {
    }

    public void processNextSensorData(SensorData sensorData) {
    }

    public boolean modelHitTest(MotionEvent event) {
        return false;
    }

    public void processNextARPlanesVector(ArrayList<Plane> planes) {
    }

    public boolean planeHitTest(MotionEvent event, boolean installAnchor) {
        return false;
    }

    public PlaneLocation getHitTestResult() {
        return null;
    }

    public boolean placeModel(boolean addPedestal, boolean uprightCheck) {
        return mModelId != null;
    }

    public void setEnablePlanesVisibility(boolean enable) {
    }

    public void setFeaturePointsVisibility(boolean enable) {
    }
}
