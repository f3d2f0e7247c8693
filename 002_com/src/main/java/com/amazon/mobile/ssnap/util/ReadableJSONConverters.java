/*
 * toWritableMap walks a JSONObject key by key, and toJSONObject walks a ReadableMap; each recurses
 * through a private array helper for nested objects and arrays. Values are sorted by type in a
 * fixed order. Anything unmatched on the JSON side becomes its toString(), while on the bridge
 * side an unlisted type is skipped. Any JSONException from a read or put propagates to the caller.
 */
package com.amazon.mobile.ssnap.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the JSON of native code and the maps and arrays that cross the React Native
 * bridge. Whole numbers stay whole; JSON's null stays null; a null argument gives an empty result.
 */
public final class ReadableJSONConverters {

    private ReadableJSONConverters() {
    }

    public static WritableMap toWritableMap(JSONObject json) throws JSONException {
        final WritableMap map = Arguments.createMap();
        if (json == null) {
            return map;
        }
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = json.get(key);
            // The checks run in order and the first match wins. Testing Integer before Number
            // keeps an int as an int, while a Long or Double falls to putDouble, so a Long such as
            // 3000000000 is stored as the double 3.0E9. JSONObject.NULL is tested after the
            // instanceof checks because it is none of those types.
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Anything else, such as a String, is stored as its toString().
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    private static WritableArray toWritableArray(JSONArray json) throws JSONException {
        final WritableArray array = Arguments.createArray();
        // A null array yields an empty WritableArray because the loop condition checks json before
        // calling length().
        for (int i = 0; json != null && i < json.length(); i++) {
            final Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    public static JSONObject toJSONObject(ReadableMap map) throws JSONException {
        final JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        final ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            final String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // Numbers arrive as doubles, and number() turns whole ones back into longs:
                    // 42.0 becomes 42, while 1.5 stays 1.5.
                    json.put(key, number(map.getDouble(key)));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, toJSONObject(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, toJSONArray(map.getArray(key)));
                    break;
                // Types not listed are dropped, so the key is absent from the resulting JSON.
                default:
                    break;
            }
        }
        return json;
    }

    private static JSONArray toJSONArray(ReadableArray array) throws JSONException {
        final JSONArray json = new JSONArray();
        // A null ReadableArray gives an empty JSONArray, and elements keep their index order.
        for (int i = 0; array != null && i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(number(array.getDouble(i)));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(toJSONObject(array.getMap(i)));
                    break;
                case Array:
                    json.put(toJSONArray(array.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    /**
     * The bridge carries every number as a double; a whole one goes back to JSON as a long.
     */
    private static Object number(double value) {
        // A value counts as whole when rounding it to the nearest integer leaves it unchanged.
        // Infinity is excluded because rint leaves it unchanged, and NaN fails the equality.
        // Values at or beyond Long.MAX_VALUE stay doubles, so the cast cannot clamp them. For
        // example, -7.0 gives the long -7, while 1e19 stays a double.
        return value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < Long.MAX_VALUE
                ? (Object) (long) value : (Object) value;
    }
}
