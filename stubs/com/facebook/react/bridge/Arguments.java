// Stand-in for React Native's Arguments: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/** Builds the maps and arrays that native code hands to JavaScript, and reads them back. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** An array of the values of a Java array (of strings, numbers, booleans or bundles). */
    public static WritableArray fromArray(Object array) {
        // This takes an array of any type. React Native's fromArray throws
        // IllegalArgumentException for an array type it does not handle.
        WritableArray result = createArray();
        for (int i = 0; i < java.lang.reflect.Array.getLength(array); i++) {
            push(result, java.lang.reflect.Array.get(array, i));
        }
        return result;
    }

    public static WritableArray fromList(List list) {
        WritableArray result = createArray();
        for (Object value : list) {
            push(result, value);
        }
        return result;
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = createMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                put(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** A Bundle of the map's values: nested maps become bundles and arrays become lists. */
    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, map.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, map.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, map.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(map.getMap(key)));
                    break;
                default:
                    bundle.putSerializable(key, map.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }

    /**
     * push and put turn a value of any other type into its toString text. React Native's Arguments
     * throws IllegalArgumentException for a value type it cannot convert.
     */
    private static void push(WritableArray array, Object value) {
        if (value == null) {
            array.pushNull();
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof Bundle) {
            array.pushMap(fromBundle((Bundle) value));
        } else if (value instanceof Map) {
            array.pushMap(makeNativeMap((Map<String, Object>) value));
        } else if (value instanceof List) {
            array.pushArray(fromList((List) value));
        } else if (value.getClass().isArray()) {
            array.pushArray(fromArray(value));
        } else {
            array.pushString(value.toString());
        }
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Bundle) {
            map.putMap(key, fromBundle((Bundle) value));
        } else if (value instanceof Map) {
            map.putMap(key, makeNativeMap((Map<String, Object>) value));
        } else if (value instanceof List) {
            map.putArray(key, fromList((List) value));
        } else if (value.getClass().isArray()) {
            map.putArray(key, fromArray(value));
        } else {
            map.putString(key, value.toString());
        }
    }

    private static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, bundle.get(key));
        }
        return map;
    }
}
