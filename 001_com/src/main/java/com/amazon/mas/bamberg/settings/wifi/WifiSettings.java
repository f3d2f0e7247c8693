package com.amazon.mas.bamberg.settings.wifi;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * The largest download, in megabytes, that the customer lets run over mobile data; 0 for no limit.
 */
public class WifiSettings {

    static final String MB_LIMIT = "com.amazon.mas.client.framework.SettingsService.wifiMbLimit";

    @Inject
    UserPreferences userPreferences;

    public WifiSettings() {
        DaggerAndroid.inject(this);
    }

    public long getMbLimit() {
        return userPreferences.getLong(MB_LIMIT, 0L);
    }

    public void setMbLimit(final long megabytes) {
        userPreferences.setLong(MB_LIMIT, megabytes);
    }
}
