package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

/**
 * A cache that keeps nothing: every lookup misses.
 */
public class NoOpCache implements Cache {
    public boolean containsKey(String key) {
        return false;
    }

    public Object get(String key) {
        return null;
    }

    public void put(String key, Object instance) {
    }

    public void cleanup() {
    }
}
