package com.a9.vs.mobile.library.impl.jni;

import java.util.HashMap;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): engine counts by name, held in Java.
 */
public class MapOfStringToUInt extends HashMap<String, Long> {

    /** The keys of the given map, in no set order. */
    public static VectorOfString getKeysForIntMap(MapOfStringToUInt map) {
        VectorOfString keys = new VectorOfString();
        keys.addAll(map.keySet());
        return keys;
    }
}
