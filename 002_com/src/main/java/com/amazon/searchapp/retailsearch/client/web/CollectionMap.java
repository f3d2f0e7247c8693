package com.amazon.searchapp.retailsearch.client.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that holds a list of values for each key, such as the parameters of a web request, where
 * one name may be given several times. Keys keep the order they were first added in.
 */
public class CollectionMap<K, V> extends LinkedHashMap<K, List<V>> {

    /**
     * Adds the value after the values the key already has.
     */
    public void add(final K key, final V value) {
        List<V> values = get(key);
        if (values == null) {
            values = new ArrayList<>();
            put(key, values);
        }
        values.add(value);
    }

    /**
     * Makes the value the key's only value.
     */
    public void set(final K key, final V value) {
        final List<V> values = new ArrayList<>();
        values.add(value);
        put(key, values);
    }

    /**
     * Gives each key of the other map the other map's values in place of its own.
     */
    public void set(final CollectionMap<K, V> other) {
        for (final Map.Entry<K, List<V>> entry : other.entrySet()) {
            put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }
}
