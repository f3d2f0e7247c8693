package com.amazon.mas.bamberg.settings.personalization;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * Whether the app store may collect how the customer's apps are used, which it sends with their
 * crash reports too; on until the customer turns it off.
 */
public class PersonalizationSettings {

    static final String COLLECT_3P_APP_USAGE = "com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage";

    @Inject
    UserPreferences userPreferences;

    public PersonalizationSettings() {
        DaggerAndroid.inject(this);
    }

    public boolean isEnabled() {
        return userPreferences.getBoolean(COLLECT_3P_APP_USAGE, true);
    }

    public void setEnabled(final boolean enabled) {
        userPreferences.setBoolean(COLLECT_3P_APP_USAGE, enabled);
    }
}
