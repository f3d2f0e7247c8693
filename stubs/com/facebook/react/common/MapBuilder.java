// Stand-in for React Native's MapBuilder: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/** Builds the maps of constants that view managers export. */
public class MapBuilder {
    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    /** Puts entries into a map; a key is put once. */
    public static final class Builder<K, V> {
        private Map<K, V> mMap = new HashMap<>();

        Builder() {
        }

        public Builder<K, V> put(K key, V value) {
            if (mMap.containsKey(key)) {
                throw new IllegalArgumentException("Duplicate key: " + key);
            }
            mMap.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            Map<K, V> map = mMap;
            mMap = new HashMap<>();
            return map;
        }
    }
}
