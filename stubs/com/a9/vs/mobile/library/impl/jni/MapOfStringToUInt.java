package com.a9.vs.mobile.library.impl.jni;

import java.util.HashMap;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): engine counts by name, held in Java.
 */
public class MapOfStringToUInt extends HashMap<String, Long> {

    /** The count under the key, an unsigned int that Java holds as a long; 0 when absent. */
    public long get(String key) {
        final Long count = super.get(key);
        return count == null ? 0 : count;
    }

    /** The keys of the given map, in no set order. */
    public static VectorOfString getKeysForIntMap(MapOfStringToUInt map) {
        VectorOfString keys = new VectorOfString();
        keys.addAll(map.keySet());
        return keys;
    }
}
