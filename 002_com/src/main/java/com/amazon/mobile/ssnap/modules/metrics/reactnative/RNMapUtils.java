/*
 * Static helpers that move data between React Native bridge maps and plain Java maps for the
 * metrics module.
 */
package com.amazon.mobile.ssnap.modules.metrics.reactnative;

import android.util.ArrayMap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public final class RNMapUtils {

    // Utility class that should not be instantiated.
    private RNMapUtils() {}

    /**
     * Keeps each entry whose getString result is non-null, so {a: "x", b: null} becomes {a=x}; the
     * input must not be null, since its iterator is taken at once.
     */
    public static Map<String, String> convertToStringMap(ReadableMap attributes) {
        Map<String, String> stringMap = new ArrayMap<>();
        ReadableMapKeySetIterator iterator = attributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            String value = attributes.getString(key);
            if (value == null) {
                continue;
            }

            stringMap.put(key, value);
        }

        return stringMap;
    }

    /**
     * Filters by bridge type before reading, so only Number entries remain: {a: 1, b: "x", c:
     * true} becomes {a=1.0}.
     */
    public static Map<String, Double> convertToDoubleMap(ReadableMap attributes) {
        Map<String, Double> doubleMap = new ArrayMap<>();
        ReadableMapKeySetIterator iterator = attributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            if (attributes.getType(key) != ReadableType.Number) {
                continue;
            }

            double value = attributes.getDouble(key);

            doubleMap.put(key, value);
        }

        return doubleMap;
    }

    /**
     * Copies each entry as a string, so values stay strings on the JavaScript side.
     */
    public static WritableMap convertToWritableMap(Map<String, String> map) {
        WritableMap outMap = Arguments.createMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            outMap.putString(entry.getKey(), entry.getValue());
        }

        return outMap;
    }

    /**
     * Returns defaultValue both when the key is missing and when it is present with a null string.
     */
    public static String getStringOrDefault(ReadableMap readableMap, String key, String defaultValue) {
        if (readableMap.hasKey(key)) {
            String value = readableMap.getString(key);
            return value != null ? value : defaultValue;
        } else {
            return defaultValue;
        }
    }
}
