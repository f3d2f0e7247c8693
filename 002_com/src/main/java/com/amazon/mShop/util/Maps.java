/*
 * Each call returns a new mutable HashMap, and the longer overloads fill it through the shorter
 * ones. A repeated key keeps its last value: of("a", 1, "a", 2) gives {a=2}. Null keys and values
 * are accepted.
 */
package com.amazon.mShop.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds small maps in one expression.
 */
public final class Maps {

    private Maps() {
    }

    public static <K, V> Map<K, V> of(K key, V value) {
        Map<K, V> map = new HashMap<K, V>();
        map.put(key, value);
        return map;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2) {
        Map<K, V> map = of(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3) {
        Map<K, V> map = of(key1, value1, key2, value2);
        map.put(key3, value3);
        return map;
    }
}
