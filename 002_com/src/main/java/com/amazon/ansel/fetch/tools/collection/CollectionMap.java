package com.amazon.ansel.fetch.tools.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that holds a list of values under each key, in the order they were added, as HTTP
 * headers do.
 */
public class CollectionMap<K, V> extends LinkedHashMap<K, List<V>> {

    /**
     * Adds a value under the key, after the values already there.
     */
    public void add(final K key, final V value) {
        List<V> values = get(key);
        if (values == null) {
            values = new ArrayList<>();
            put(key, values);
        }
        values.add(value);
    }
}
