package com.amazon.mobile.i18n.mash;

import android.content.SharedPreferences;

import com.google.common.base.Preconditions;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps, in shared preferences, the list of marketplace and locale settings that the customer
 * visited, as the web page last stored it.
 */
public class LocalizationPrefsStore {

    static final String KEY = "previouslyVisitedLocalizationPrefsList";

    private final SharedPreferences mSharedPreferences;

    public LocalizationPrefsStore(final SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * Replaces the stored list.
     *
     * @throws IllegalArgumentException when the list is null
     */
    public void put(final JSONArray list) {
        Preconditions.checkArgument(list != null, "list cannot be null");
        mSharedPreferences.edit().putString(KEY, list.toString()).apply();
    }

    /**
     * @return the stored list, or an empty one when none is stored or what is stored is unreadable
     */
    public JSONArray getArray() {
        final String stored = mSharedPreferences.getString(KEY, null);
        if (stored != null) {
            try {
                return new JSONArray(stored);
            } catch (final JSONException e) {
                return new JSONArray();
            }
        }
        return new JSONArray();
    }
}
