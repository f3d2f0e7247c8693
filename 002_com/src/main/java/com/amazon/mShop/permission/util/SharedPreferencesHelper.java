package com.amazon.mShop.permission.util;

import android.content.SharedPreferences;

/**
 * Helps making {@link SharedPreferences} value updates a little easier.
 */
public class SharedPreferencesHelper {
    /**
     * Prefix joined to keys with "_". For example, namespace "perm" and key "shown" give
     * "perm_shown".
     */
    private final String mNamespace;
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesHelper(final String namespace, final SharedPreferences sharedPreferences) {
        mNamespace = namespace;
        mSharedPreferences = sharedPreferences;
    }

    private String getNamespacedKey(final String key) {
        return mNamespace + "_" + key;
    }

    /**
     * Increment the provider counter store in SharedPreferences with a namespace included with the
     * key.
     *
     * @param key the key by which the counter is associated with in SharedPreferences
     */
    public void incrementCount(final String key) {
        incrementCount(key, true);
    }

    /**
     * Increment the provider counter store in SharedPreferences
     *
     * @param key            the key by which the counter is associated with in SharedPreferences
     * @param useNamespace   true if key should be namespaced, false if not namespaced
     */
    public void incrementCount(final String key, final boolean useNamespace) {
        // A missing key reads as 0, so the first increment stores 1. At Integer.MAX_VALUE the int
        // addition wraps to Integer.MIN_VALUE.
        final int currentCount = getCount(key, useNamespace);
        final String namespacedKey = (useNamespace) ? getNamespacedKey(key) : key;
        // apply() updates the in-memory map at once and writes to disk asynchronously, so the next
        // getCount already sees the new value.
        mSharedPreferences.edit()
                .putInt(namespacedKey, currentCount + 1)
                .apply();
    }

    /**
     * Retrieve the count stored in SharedPreferences by the key supplied.
     *
     * @param key the key by which the counter is associated with in SharedPreferences
     * @return count the current count value produced by the counter, defaults to 0 if not present.
     */
    public int getCount(final String key) {
        return getCount(key, true);
    }

    /**
     * Retrieve the count stored in SharedPreferences by the key supplied.
     *
     * @param useNamespace   true if key should be namespaced, false if not namespaced
     * @param key            the key by which the counter is associated with in SharedPreferences
     * @return count the current count value produced by the counter, defaults to 0 if not present.
     */
    public int getCount(final String key, final boolean useNamespace) {
        // The namespaced and raw forms of the same key are separate counters. Calls for one
        // counter must use the same useNamespace value.
        final String namespacedKey = (useNamespace) ? getNamespacedKey(key) : key;
        return mSharedPreferences.getInt(namespacedKey, 0);
    }
}
