package com.amazon.potterar.events;

import com.facebook.react.common.MapBuilder;

/**
 * Tells JavaScript that a snapshot of the AR view was taken.
 */
public class SnapshotTakenEvent {
    public static final String EVENT_NAME = "onSnapshotTaken";

    public static void registerSelf(MapBuilder.Builder<String, Object> builder) {
        Event.register(builder, EVENT_NAME);
    }
}
