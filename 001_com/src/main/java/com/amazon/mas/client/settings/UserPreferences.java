/*
 * A thin wrapper over one private preferences file that reads values with caller-given defaults
 * and writes single keys.
 */
package com.amazon.mas.client.settings;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The customer's settings of the app store client, kept in the app's shared preferences.
 */
@Singleton
public class UserPreferences {
    static final String PREFERENCES_NAME = "com.amazon.mas.client.settings.UserPreferences";

    private final SharedPreferences preferences;

    @Inject
    public UserPreferences(final Context context) {
        // MODE_PRIVATE keeps the file to this app's own user ID.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        // Returns the default when the key is absent; a stored value of another type makes
        // SharedPreferences throw ClassCastException.
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(final String key, final boolean value) {
        // apply updates the in-memory values at once, so a getter called next sees the new value,
        // and writes to disk in the background without reporting failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(final String key, final long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * After removal, getters return their defaults and contains reports false.
     */
    public void remove(final String key) {
        preferences.edit().remove(key).apply();
    }
}
