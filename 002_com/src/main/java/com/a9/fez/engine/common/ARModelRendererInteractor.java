package com.a9.fez.engine.common;

import com.a9.fez.ui.openGL.FezGLContextManager;
import com.a9.vs.mobile.library.impl.jni.SensorData;

/**
 * The older AR view's model renderer, as the sensor manager and the screen reach it.
 */
public interface ARModelRendererInteractor {

    FezGLContextManager getOpenGLContextManager();

    void processSensorData(SensorData sensorData);
}
