/*
 * Reads and writes the in-app purchase flag in UserPreferences, which is injected when the object
 * is built. An unset flag counts as on.
 */
package com.amazon.mas.bamberg.settings.iap;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * Whether apps may offer in-app purchases; on until the customer turns it off.
 */
public class IapSettings {

    static final String IAP_ENABLED = "com.amazon.mas.client.framework.SettingsService.iapEnabled";

    @Inject
    UserPreferences userPreferences;

    /**
     * Each new instance injects itself, so callers can create one with new, as the fragment and
     * the group do.
     */
    public IapSettings() {
        DaggerAndroid.inject(this);
    }

    public boolean isIapEnabled() {
        return userPreferences.getBoolean(IAP_ENABLED, true);
    }

    public void setIapEnabled(final boolean enabled) {
        userPreferences.setBoolean(IAP_ENABLED, enabled);
    }
}
