package com.amazon.mas.bamberg.settings.parentalcontrols;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * The app's own parental controls, where the device has none: whether purchases need the password,
 * and whether they need the PIN instead (kept by {@link IapChallengeSettings}).
 */
public class ParentalControlSettings {

    private static final String ENABLED = "com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled";
    private static final String USE_PIN = "com.amazon.mas.client.framework.SettingsService.usePin";

    @Inject
    UserPreferences userPreferences;

    public ParentalControlSettings() {
        DaggerAndroid.inject(this);
    }

    public boolean isEnabled() {
        return new IapChallengeSettings(userPreferences).isParentalControlsEnabled(false);
    }

    public void setEnabled(final boolean enabled) {
        userPreferences.setBoolean(ENABLED, enabled);
    }

    public boolean isPinEnabled() {
        return new IapChallengeSettings(userPreferences).isPinEnabled(false);
    }

    public void setPinEnabled(final boolean enabled) {
        userPreferences.setBoolean(USE_PIN, enabled);
    }
}
