package com.amazon.potterar.events;

import com.facebook.react.common.MapBuilder;

/**
 * Tells JavaScript that the feet were found or lost in the camera view.
 */
public class FeetDetectionEvent {
    public static final String EVENT_NAME = "onFeetDetection";

    public static void registerSelf(MapBuilder.Builder<String, Object> builder) {
        Event.register(builder, EVENT_NAME);
    }
}
