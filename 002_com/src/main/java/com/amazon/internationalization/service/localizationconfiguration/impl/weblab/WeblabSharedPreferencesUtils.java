package com.amazon.internationalization.service.localizationconfiguration.impl.weblab;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last treatment seen for each localization weblab, for the starts before the weblab client is up.
 */
public class WeblabSharedPreferencesUtils {

    static final String PREFERENCES_NAME = "localization_weblabs";

    private final SharedPreferences mPreferences;

    public WeblabSharedPreferencesUtils(final Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored treatment, or null
     */
    public String getTreatment(final String weblabName) {
        return mPreferences.getString(weblabName, null);
    }

    public void saveTreatment(final String weblabName, final String treatment) {
        mPreferences.edit().putString(weblabName, treatment).apply();
    }
}
