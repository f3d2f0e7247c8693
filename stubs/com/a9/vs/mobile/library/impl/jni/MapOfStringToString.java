package com.a9.vs.mobile.library.impl.jni;

import java.util.HashMap;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): engine settings by name, held in Java.
 */
public class MapOfStringToString extends HashMap<String, String> {

    public void set(String key, String value) {
        put(key, value);
    }
}
