/*
 * Reads app-level and per-channel notification settings on API 26 and later, using the
 * NotificationManager for channels and the secure settings table through the ContentResolver. Each
 * channel query looks the channel up again by id, treats a missing channel as false, and only then
 * checks its importance or lockscreen visibility. The two injected services are its only state.
 */
package com.amazon.mShop.push.registration.tracking;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import dagger.internal.Preconditions;

/**
 * Fetches app level and notification channel level system settings for Oreo devices.
 */
@TargetApi(26)
public class NotificationSystemSettingsFetcherForOreo implements NotificationSystemSettingsFetcher {
    private final ContentResolver mContentResolver;
    private final NotificationManager mNotificationManager;

    /**
     * Casts the system notification service from the context. If that service or the content
     * resolver is null, the constructor's null checks throw at creation rather than at first use.
     */
    public static NotificationSystemSettingsFetcherForOreo createWithContext(Context context) {
        return new NotificationSystemSettingsFetcherForOreo(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                context.getContentResolver());
    }

    NotificationSystemSettingsFetcherForOreo(NotificationManager notificationManager, ContentResolver contentResolver) {
        // Dagger's checkNotNull throws a NullPointerException on null, so both fields are non-null
        // for the object's whole life.
        mNotificationManager = Preconditions.checkNotNull(notificationManager);
        mContentResolver = Preconditions.checkNotNull(contentResolver);
    }

    @Override
    public boolean areAppNotificationsEnabled() {
        return mNotificationManager.areNotificationsEnabled();
    }

    @Override
    public boolean isNotificationChannelEnabled(String channelId) {
        final NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);

        // The && short-circuits, so a null channel returns false before the importance check could
        // dereference it.
        return (notificationChannelExists(notificationChannel)
                && notificationChannelNotBlocked(notificationChannel));
    }

    @Override
    public boolean isNotificationChannelLockscreenVisible(String channelId) {
        final NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);

        // This has the same short-circuit as the enabled check, so an unknown channel id reports
        // not visible instead of throwing.
        return (notificationChannelExists(notificationChannel)
                && notificationChannelNotLockscreenHidden(notificationChannel));
    }

    @Override
    public boolean isLockscreenNotificationsEnabled() {
        // When the setting is absent it reads as 1 and counts as enabled; any stored non-zero
        // value also counts as enabled, and only 0 disables.
        return Settings.Secure.getInt(mContentResolver,
                "lock_screen_show_notifications", 1) != 0;
    }

    @Override
    public boolean isNotificationChannelExists(String channelId) {
        final NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
        // Only checks presence; a channel that exists but is blocked still returns true here.
        return notificationChannelExists(notificationChannel);
    }

    private boolean notificationChannelNotBlocked(NotificationChannel notificationChannel) {
        // verify if importance is IMPORTANCE_NONE=0
        return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    private boolean notificationChannelNotLockscreenHidden(NotificationChannel notificationChannel) {
        // verify if lockscreen is Notification.VISIBILITY_SECRET=-1
        return notificationChannel.getLockscreenVisibility() != Notification.VISIBILITY_SECRET;
    }

    private boolean notificationChannelExists(NotificationChannel notificationChannel) {
        return notificationChannel != null;
    }
}
