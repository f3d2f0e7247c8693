/*
 * Deep-copies a JSON object of menu data; copyInto does the work, so RawData can copy into a
 * RawData of its own.
 */
package com.amazon.mShop.menu.rdc.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object of menu data, by key.
 */
public class RawMap extends HashMap<String, RawProperty> {

    RawMap deepCopy() {
        final RawMap copy = new RawMap();
        copyInto(copy);
        return copy;
    }

    void copyInto(final RawMap target) {
        for (Map.Entry<String, RawProperty> entry : entrySet()) {
            // Null values stay null, and RawProperty.deepCopy recurses into nested arrays and
            // maps.
            target.put(entry.getKey(), entry.getValue() != null ? entry.getValue().deepCopy() : null);
        }
    }
}
