package com.amazon.shopkit.service.localization.impl.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * Keeps, in the app's preferences, what the first start learnt for the localization picker: whether
 * the marketplace or locale chosen for the device was only a guess, and what the picker's page is
 * told of the device.
 */
public class LocalizationPickerPreferences {

    private static final String PREFERENCES_NAME = "LocalizationPickerPreferences";
    private static final String KEY_LOW_CONFIDENCE_MATCH = "lowConfidenceMatch";
    private static final String KEY_FIRST_START_QUERY_STRING = "firstStartQueryString";

    @Inject
    public LocalizationPickerPreferences() {
    }

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return True if no marketplace or no locale matched the device, so the picker should ask.
     */
    public boolean isLowConfidenceMatch() {
        return getPreferences().getBoolean(KEY_LOW_CONFIDENCE_MATCH, false);
    }

    public void setLowConfidenceMatch(final boolean lowConfidenceMatch) {
        getPreferences().edit().putBoolean(KEY_LOW_CONFIDENCE_MATCH, lowConfidenceMatch).apply();
    }

    /**
     * @return What the picker's page is told of the device, as a URL query, or null before the first
     * start has kept it.
     */
    public String getFirstStartQueryString() {
        return getPreferences().getString(KEY_FIRST_START_QUERY_STRING, null);
    }

    void setFirstStartQueryString(final String queryString) {
        getPreferences().edit().putString(KEY_FIRST_START_QUERY_STRING, queryString).apply();
    }
}
