package com.valrorel.android.engine.library;

import android.content.Context;

import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.util.Set;

/**
 * Stand-in for the flow state engine, the native visual search recognition engine (no registry
 * serves it). Its native library is not on this machine, so, as when the real library fails to
 * load, creating the engine throws UnsatisfiedLinkError; FlowStateEngineController reports that as
 * ENGINE_ERROR and runs without an engine. The methods below are those the controller calls.
 */
public class FlowStateEngine {

    public FlowStateEngine(FlowStateEngineEventInterceptor interceptor, Context context, FlowStateEngineIO io) {
        throw new UnsatisfiedLinkError("The flow state engine's native library is not available");
    }

    public void setFSEModules(Set<FSEModule> modules) {
    }

    public void setPerformTracking(boolean performTracking) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void startSingleImageScanMode() {
    }

    public void stopSingleImageScanMode() {
    }

    public int getMinImageHeight() {
        return 0;
    }

    public int getMaxImageHeight() {
        return 0;
    }

    public void sendFSEMetrics() {
    }

    public void process(byte[] data, int height, int width, int numChannels, int format, int roiOffsetX,
            int roiOffsetY, int roiWidth, int roiHeight, int clockwiseRotation, boolean isDeviceOrientationUnknown,
            long timeStampMillis) {
    }

    public void processSingleImageFrame(byte[] data, int width, int height) {
    }
}
