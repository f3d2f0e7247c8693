package com.amazon.mShop.menu.rdc.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * The attributes of one menu item, by key.
 */
public class RawData extends RawMap {

    /**
     * Sets the given attributes, replacing those of the same keys.
     */
    public void merge(final RawMap attributes) {
        if (attributes != null) {
            putAll(attributes);
        }
    }

    /**
     * @return a copy whose arrays and maps are copied too
     */
    public RawData deepCopy() {
        final RawData copy = new RawData();
        copyInto(copy);
        return copy;
    }

    /**
     * @return the attributes as a bundle: strings, numbers as doubles, booleans, maps as bundles and
     * arrays of strings as string lists
     */
    public Bundle asBundle() {
        return toBundle(this);
    }

    private static Bundle toBundle(final RawMap map) {
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, RawProperty> entry : map.entrySet()) {
            final RawProperty property = entry.getValue();
            if (property == null) {
                continue;
            }
            final String key = entry.getKey();
            switch (property.getType()) {
                case STRING:
                    bundle.putString(key, property.getAsString());
                    break;
                case NUMBER:
                    bundle.putDouble(key, property.getAsNumber().doubleValue());
                    break;
                case BOOLEAN:
                    bundle.putBoolean(key, property.getAsBoolean());
                    break;
                case MAP:
                    bundle.putBundle(key, toBundle(property.getAsMap()));
                    break;
                case ARRAY:
                    final ArrayList<String> strings = new ArrayList<>();
                    for (RawProperty element : property.getAsArray()) {
                        if (element != null && element.getAsString() != null) {
                            strings.add(element.getAsString());
                        }
                    }
                    bundle.putStringArrayList(key, strings);
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }
}
