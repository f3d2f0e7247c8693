/*
 * Turns each listener callback into a device event for JavaScript, building a new map for every
 * event. Each payload starts with the processing id. Completion, cancel and error also add the
 * output file URI through withOutput, and errors add the error's type and message on top of that.
 */
package com.amazon.video.editing.listener;

import com.amazon.video.editing.mapper.ResponseUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Hands each stage of an editing job to JavaScript as a device event that carries the processing
 * id: "processingStarted", "processingProgress", "processingCompleted", "processingCanceled" and
 * "processingError".
 */
public class EmitEventVideoProcessorListener implements VideoProcessorListener {

    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    public EmitEventVideoProcessorListener(final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void onStarted(final String processingId) {
        eventEmitter.emit("processingStarted", params(processingId));
    }

    @Override
    public void onProgress(final String processingId, final float progress) {
        final WritableMap params = params(processingId);
        // The map has no float entry, so the 0 to 1 progress is widened to a double.
        params.putDouble("progress", progress);
        eventEmitter.emit("processingProgress", params);
    }

    @Override
    public void onCompleted(final String processingId, final String outputFileUri) {
        eventEmitter.emit("processingCompleted", withOutput(processingId, outputFileUri));
    }

    @Override
    public void onCanceled(final String processingId, final String outputFileUri) {
        eventEmitter.emit("processingCanceled", withOutput(processingId, outputFileUri));
    }

    @Override
    public void onError(final String processingId, final String outputFileUri, final Throwable error) {
        // ResponseUtils adds errorType (the class's simple name) and errorMessage to this same map
        // rather than a new one, so the id and URI travel with them.
        eventEmitter.emit("processingError", ResponseUtils.withErrorParams(withOutput(processingId, outputFileUri), error));
    }

    private static WritableMap params(final String processingId) {
        // Each call makes a new map, so no payload is shared between events.
        final WritableMap params = Arguments.createMap();
        params.putString("processingId", processingId);
        return params;
    }

    private static WritableMap withOutput(final String processingId, final String outputFileUri) {
        final WritableMap params = params(processingId);
        // The URI is passed on as given; the listener's contract allows "" for an error that made
        // no file.
        params.putString("outputFileUri", outputFileUri);
        return params;
    }
}
