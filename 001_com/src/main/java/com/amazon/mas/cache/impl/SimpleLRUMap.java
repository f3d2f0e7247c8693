package com.amazon.mas.cache.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map bounded to a capacity, that drops its least recently used entry when a put goes past it.
 */
public class SimpleLRUMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int capacity;

    public SimpleLRUMap(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
