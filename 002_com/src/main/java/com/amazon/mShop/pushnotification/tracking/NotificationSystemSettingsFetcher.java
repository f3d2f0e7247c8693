package com.amazon.mShop.pushnotification.tracking;

/**
 * Wraps the OS notification settings so the tracking logic can run against a fake in tests.
 */
public interface NotificationSystemSettingsFetcher {

    /**
     * Used to check if user has enabled notifications for the app.
     * 
     * @return true if notifications are enabled for the app, otherwise false.
     */
    boolean areAppNotificationsEnabled();

    /**
     * Used to check if notification channel with specific notificationChannel id has notifications enabled.
     * 
     * @param notificationChannelId id of notification channel for which we want to check if notifications are enabled.
     * @return true if notification channel has notifications enabled, otherwise false.
     */
    boolean isNotificationChannelEnabled(String notificationChannelId);
}
