package com.amazon.potterar.events;

import com.facebook.react.common.MapBuilder;

/**
 * Tells JavaScript that ARCore can't run on this device.
 */
public class ARCoreUnavailableEvent {
    public static final String EVENT_NAME = "onARCoreUnavailable";

    public static void registerSelf(MapBuilder.Builder<String, Object> builder) {
        Event.register(builder, EVENT_NAME);
    }
}
