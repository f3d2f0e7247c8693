package com.amazon.mShop.push.registration.tracking;

/**
 * The OS notification settings, with the lock screen and channel existence checks added to the
 * app and channel checks.
 */
public interface NotificationSystemSettingsFetcher
        extends com.amazon.mShop.pushnotification.tracking.NotificationSystemSettingsFetcher {

    boolean isNotificationChannelLockscreenVisible(String channelId);

    boolean isLockscreenNotificationsEnabled();

    boolean isNotificationChannelExists(String channelId);
}
