/*
 * Deep-copies a JSON array of menu data, so changes to nested arrays or maps in the copy leave the
 * original unchanged.
 */
package com.amazon.mShop.menu.rdc.model;

import java.util.ArrayList;

/**
 * A JSON array of menu data.
 */
public class RawArray extends ArrayList<RawProperty> {

    RawArray deepCopy() {
        final RawArray copy = new RawArray();
        for (RawProperty property : this) {
            // Null elements stay null in the copy.
            copy.add(property != null ? property.deepCopy() : null);
        }
        return copy;
    }
}
