/*
 * Declares a key-value store with typed getters and setters, overloads that add an addBinding flag
 * or a Marketplace, and an Editor for chained changes ended by apply. The locale methods are built
 * only on the plain string methods, keeping each locale's value under its own derived key.
 */
package com.amazon.rio.j2me.client.persistence;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

public interface DataStore {
    int getInt(String key);
    void putInt(String key, int value);
    boolean getBoolean(String key);
    boolean getBoolean(String key, boolean defaultValue);
    boolean getBoolean(String key, boolean defaultValue, boolean addBinding);
    void putBoolean(String key, boolean value);
    void putBoolean(String key, boolean value, boolean addBinding);
    void putBoolean(String key, boolean value, Marketplace marketplace);
    String getString(String key);
    /**
     * Passing a literal null as the second argument won't compile, since it also fits the String
     * locale overload below.
     */
    String getString(String key, Marketplace marketplace);
    void putString(String key, String value);
    void putString(String key, String value, boolean addBinding);
    void putString(String key, String value, Marketplace marketplace);
    long getLong(String key);
    long getLong(String key, boolean addBinding);
    void putLong(String key, long defaultValue);
    void putLong(String key, long defaultValue, boolean addBinding);
    void remove(String key);
    void remove(String key, boolean addBinding);
    void remove(String key, Marketplace marketplace);
    
    /**
     * Reads a string kept for one locale, such as "en_US".
     */
    default String getString(String key, String locale) {
        // Key "greeting" with locale "en_US" reads "greeting_en_US"; keys can overlap, since key
        // "a" with locale "b_c" and key "a_b" with locale "c" both give "a_b_c".
        return getString(key + "_" + locale);
    }

    /**
     * Keeps a string for one locale, such as "en_US".
     */
    default void putString(String key, String value, String locale) {
        putString(key + "_" + locale, value);
    }

    /**
     * Removes the string kept for one locale, such as "en_US".
     */
    default void remove(String key, String locale) {
        remove(key + "_" + locale);
    }

    Editor edit();

    interface Editor {
        Editor putString(String key, String value);
        Editor putBoolean(String key, boolean value);
        Editor remove(String key);
        void apply();
    }
}
