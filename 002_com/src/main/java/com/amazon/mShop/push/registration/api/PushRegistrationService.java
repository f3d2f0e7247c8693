package com.amazon.mShop.push.registration.api;

/**
 * Push registration as other features see it: availability, token, install id and the OS
 * notification settings.
 */
public interface PushRegistrationService {

    boolean isPushNotificationAvailable();

    boolean isNotificationSettingsPageAvailable();

    String getApplicationInstallId();

    String getPushToken();

    /**
     * Register, update or toggle the app install with the push service, whichever is due.
     */
    void sync();

    boolean areNotificationsEnabled();

    void openSystemNotificationSettingsIntent();

    String getProviderKey();
}
