package com.amazon.video.editing.mapper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Builds the maps that tell JavaScript why a video call failed.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /**
     * @return a new map with the error's type and message
     */
    public static WritableMap withErrorParams(final Throwable error) {
        return withErrorParams(null, error);
    }

    /**
     * @param params the map to add the error to, or null for a new one
     * @return the map, with the error's type and message
     */
    public static WritableMap withErrorParams(final WritableMap params, final Throwable error) {
        final WritableMap response = params == null ? Arguments.createMap() : params;
        response.putString("errorType", error.getClass().getSimpleName());
        response.putString("errorMessage", error.getMessage());
        return response;
    }
}
