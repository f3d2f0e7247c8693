package com.amazon.potterar.events;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Collections;

/**
 * An event that the AR view sends straight to the JavaScript props of one view.
 */
public abstract class Event {

    /**
     * Name of the event, as registered by the view manager.
     */
    public abstract String getName();

    /**
     * Payload handed to the JavaScript handler.
     */
    public abstract WritableMap getData();

    /**
     * Sends the event to the view with the given id.
     */
    public static void send(Event event, ReactContext context, int viewId) {
        context.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, event.getName(), event.getData());
    }

    /**
     * Registers a direct event under the prop of the same name.
     */
    static void register(MapBuilder.Builder<String, Object> builder, String name) {
        builder.put(name, Collections.<String, Object>singletonMap("registrationName", name));
    }
}
