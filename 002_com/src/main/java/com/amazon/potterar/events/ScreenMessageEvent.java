package com.amazon.potterar.events;

import com.facebook.react.common.MapBuilder;

/**
 * Tells JavaScript that the AR view asks to show a message to the user.
 */
public class ScreenMessageEvent {
    public static final String EVENT_NAME = "onScreenMessage";

    public static void registerSelf(MapBuilder.Builder<String, Object> builder) {
        Event.register(builder, EVENT_NAME);
    }
}
