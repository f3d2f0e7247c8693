package com.amazon.mobile.mash.transition;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds objects of this process that an intent cannot carry; the intent carries the key instead.
 */
public final class LocalStore {
    private static final LocalStore INSTANCE = new LocalStore();

    private final Map<String, Object> mValues = new HashMap<>();

    private LocalStore() {
    }

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the value and returns the key it can be taken back with.
     */
    public synchronized String put(Object value) {
        String key = UUID.randomUUID().toString();
        mValues.put(key, value);
        return key;
    }

    /**
     * Takes the value out; null when the key is unknown or the value is of another type.
     */
    public synchronized <T> T remove(String key, Class<T> type) {
        Object value = mValues.remove(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
