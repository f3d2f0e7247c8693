package com.amazon.mas.client.parentalcontrols.settings;

import com.amazon.logging.Logger;
import com.amazon.mas.client.settings.UserPreferences;

/**
 * Typed access to the persisted parental-control and challenge values in UserPreferences. The key
 * strings are the stored names, so changing one leaves an existing value unread.
 */
public class IapChallengeSettings {

    private static final Logger LOG = Logger.getLogger(IapChallengeSettings.class);

    UserPreferences userPreferences;

    public IapChallengeSettings(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void setFirstTimeComplete(boolean isComplete) {
        // This key spells "SettingService" while the others spell "SettingsService". The same
        // literal appears in clearAll, so both must stay identical.
        userPreferences.setBoolean("com.amazon.mas.client.framework.SettingService.firstTime", isComplete);
    }

    public boolean isFirstTimeComplete() {
        // This returns false when the key was never set or has been removed by clearAll.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingService.firstTime", false);
    }

    /**
     * Get the time of the last recorded in-app purchase
     * @return the time of the last recorded in-app purchase
     */
    public long getLastOrderTime(long defaultValue) {
        // defaultValue is returned when no time is stored, for example after clearAll.
        return userPreferences.getLong("com.amazon.venezia.iap.IapProvider.lastOrderTime", defaultValue);
    }

    /**
     * Set the time for the last recorded in-app purchase
     */
    public void setLastOrderTime(long orderTime) {
        userPreferences.setLong("com.amazon.venezia.iap.IapProvider.lastOrderTime", orderTime);
    }

    /**
     * Get the time of the last recorded physical ordering
     * @return the time of the last recorded physical ordering
     */
    public long getLastPhysicalOrderTime(long defaultValue) {
        return userPreferences.getLong("com.amazon.venezia.iap.IapProvider.lastPhysicalOrderTime", defaultValue);
    }

    /**
     * Set the time for the last recorded physical ordering
     */
    public void setLastPhysicalOrderTime(long orderTime) {
        userPreferences.setLong("com.amazon.venezia.iap.IapProvider.lastPhysicalOrderTime", orderTime);
    }

    /**
     * Get the time of the last challenge time
     * @return the time of the last challenge time
     */
    public long getLastChallengeTime(long defaultValue) {
        return userPreferences.getLong("com.amazon.venezia.iap.IapProvider.lastChallengeTime", defaultValue);
    }

    /**
     * Set the time for the last challenge time
     */
    public void setLastChallengeTime(long challengeTime) {
        userPreferences.setLong("com.amazon.venezia.iap.IapProvider.lastChallengeTime", challengeTime);
    }

    /**
     * Returns whether parental controls are enabled.
     * @return true if on, else false
     */
    public boolean isParentalControlsEnabled(boolean defaultValue) {
        // The caller's default applies until a value is stored, and again after clearAll.
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled", defaultValue);
    }

    public boolean isPinEnabled(boolean defaultValue) {
        return userPreferences.getBoolean("com.amazon.mas.client.framework.SettingsService.usePin", defaultValue);
    }

    public String getPin(String defaultValue) {
        return userPreferences.getString("com.amazon.mas.client.framework.SettingsService.pinValue",defaultValue);
    }

    public void setPin(String pin) {
        userPreferences.setString("com.amazon.mas.client.framework.SettingsService.pinValue",pin);
    }

    /**
     * Removes every key this class reads or writes, so a deregistered account leaves no challenge
     * state behind. Any new key added here should also be removed in this method.
     */
    public void clearAll() {
        LOG.v("Clearing all IapChallengeSettings");
        userPreferences.remove("com.amazon.venezia.iap.IapProvider.lastOrderTime");
        userPreferences.remove("com.amazon.venezia.iap.IapProvider.lastPhysicalOrderTime");
        userPreferences.remove("com.amazon.venezia.iap.IapProvider.lastChallengeTime");

        userPreferences.remove("com.amazon.mas.client.framework.SettingService.firstTime");
        userPreferences.remove("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled");
        userPreferences.remove("com.amazon.mas.client.framework.SettingsService.usePin");
        userPreferences.remove("com.amazon.mas.client.framework.SettingsService.pinValue");
    }
}
