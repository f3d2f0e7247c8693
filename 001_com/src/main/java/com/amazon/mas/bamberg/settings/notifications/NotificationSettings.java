package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.venezia.features.AppstoreFeature;

import javax.inject.Inject;

/**
 * User Preference encapsulating Settings Application specific notification settings.
 */
public class NotificationSettings {

    @Inject
    UserPreferences userPreferences;

    /**
     * Creates a NotificationSettings instance and injects all components.
     */
    public NotificationSettings() {
        super();
        // Injection happens inside the constructor, so userPreferences is set as soon as new
        // returns. The fragment relies on this in onCreate.
        DaggerAndroid.inject(this);
    }

    /**
     * Checks whether or not a Store notification setting is enabled.
     *
     * @param setting A Store Notification Setting to check
     * @return true if that setting is enabled, otherwise false.
     */
    public boolean isEnabled(final String setting) {

        // Under SNUFFY an unstored app-updates key reads as true. Every other key, and app updates
        // without SNUFFY, reads as false when unstored.
        if (AppstoreFeature.SNUFFY.isEnabled()) {
            if ("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates".equals(setting)) {
                return userPreferences.getBoolean(setting, true);
            }
        }

        return userPreferences.getBoolean(setting, false);
    }

    /**
     * Sets the value of an AppStore Notification Setting.
     *
     * @param setting A Store Notification Setting to set
     * @param value The boolean value to set the UserPreferences for that Key.
     */
    public void setNotificationSetting(final String setting, final boolean value) {
        userPreferences.setBoolean(setting, value);
    }


    /**
     * Initializes the notification settings that are not stored yet.
     * @param osnotificationEnabled The value to store for each setting that is missing.
     */
    public void initNotificationSettings(final boolean osnotificationEnabled) {
        // Only keys that are not stored yet get written, so values the user already chose are
        // kept.
        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates")) {
            // Under SNUFFY app updates start on no matter what osnotificationEnabled says. The
            // other two keys always take osnotificationEnabled.
            if (AppstoreFeature.SNUFFY.isEnabled()) {
                setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", true);
            } else {
                setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", osnotificationEnabled);
            }
        }

        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress")) {
            setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",osnotificationEnabled);
        }

        if (!userPreferences.contains("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar")) {
            setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar",osnotificationEnabled);
        }
    }
}
