/*
 * A lazy, synchronized singleton that wraps one private shared-preferences file. The first
 * caller's application context opens the file, and contexts passed on later calls are ignored.
 */
package com.amazon.internationalization.service.localization.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored localization choices.
 */
public final class LocalizationDataStore {

    static final String PREFERENCES_NAME = "localization_preferences";
    private static LocalizationDataStore sInstance;

    private final SharedPreferences mPreferences;

    private LocalizationDataStore(final Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalizationDataStore getInstance(final Context context) {
        if (sInstance == null) {
            // The application context is kept so that the singleton does not hold an activity
            // alive.
            sInstance = new LocalizationDataStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public SharedPreferences preferences() {
        return mPreferences;
    }
}
