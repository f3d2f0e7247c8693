package com.amazon.potterar.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;

/**
 * Tells JavaScript that a step of the AR widget failed.
 */
public class ErrorEvent extends Event {
    public static final String EVENT_NAME = "onError";

    private final String mType;
    private final String mMessage;
    private final String mSource;

    /**
     * @param type    what failed, such as the asset kind
     * @param message what went wrong
     * @param source  the component that reports it
     */
    public ErrorEvent(String type, String message, String source) {
        mType = type;
        mMessage = message;
        mSource = source;
    }

    public static void registerSelf(MapBuilder.Builder<String, Object> builder) {
        register(builder, EVENT_NAME);
    }

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public WritableMap getData() {
        WritableMap data = Arguments.createMap();
        data.putString("type", mType);
        data.putString("message", mMessage);
        data.putString("source", mSource);
        return data;
    }
}
