package com.amazon.mobile.ssnap.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import javax.inject.Inject;

/**
 * DataStore class that works as a wrapper class for SharedPreferences.
 * This class allows reading and writing data (as key-value pairs) across runs of the application.
 *
 */
public class DataStore {

    /**
     * Set by the injection in the constructor and null before it runs.
     */
    @Inject
    Application mAppContext;

    private final String mName;

    /**
     * Constructs DataStore.
     *
     * @param name The name of the preference file.
     */
    public DataStore(final String name) {
        // Injection must run first, since every accessor reads mAppContext. The subcomponent has
        // to be ready before any DataStore is created.
        SsnapShopKitModule.getSubcomponent().inject(this);
        mName = name;
    }

    /**
     * Puts a String value associated with the specified key.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void putString(final String key, final String value) {
        // commit() writes synchronously and blocks the caller until the disk write ends. Its
        // boolean result is dropped, in every put method here.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * Returns the preferred String value for the specified key.
     *
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preferred String value.
     */
    public String getString(final String key, final String defaultValue) {
        // Returns defaultValue when the key is absent. A key stored under a different type throws
        // ClassCastException, in every getter here.
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Puts an int value associated with the specified key.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void putInt(final String key, final int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    /**
     * Returns the preferred int value for the specified key.
     *
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preferred int value.
     */
    public int getInt(final String key, final int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * Puts a float value associated with the specified key.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void putFloat(final String key, final float value) {
        getSharedPreferences().edit().putFloat(key, value).commit();
    }

    /**
     * Returns the preferred float value for the specified key.
     *
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preferred float value.
     */
    public float getFloat(final String key, final float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    /**
     * Puts a long value associated with the specified key.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void putLong(final String key, final long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    /**
     * Returns the preferred long value for the specified key.
     *
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preferred long value.
     */
    public long getLong(final String key, final long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * Puts a boolean value associated with the specified key.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public void putBoolean(final String key, final boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * Returns the preferred boolean value for the specified key.
     *
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preferred boolean value.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Removes ALL data in this DataStore.
     */
    public void clearAll() {
        // Clears only the keys in the file named mName; other preference files are untouched.
        getSharedPreferences().edit().clear().commit();
    }

    /**
     * Gets the {@link SharedPreferences} for this DataStore.
     */
    private SharedPreferences getSharedPreferences() {
        // Looked up by name on each call. Instances created with the same name share one file, and
        // MODE_PRIVATE keeps that file to this app.
        return mAppContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }
}
