package com.amazon.vsearch.creditcard.metrics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the card readers' metrics identifiers in the app's private preferences.
 */
public final class PreferenceUtil {
    static final String PREFERENCE_FILE = "com.amazon.vsearch.metrics";

    private PreferenceUtil() {
    }

    /**
     * @return the saved value, or null when none is saved
     */
    public static String getPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void savePreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
