/*
 * Answers notification-setting queries by asking the Android NotificationManager it wraps.
 * App-wide enablement comes straight from the manager. A channel counts as enabled only if the
 * manager returns it for the given id and its importance is not IMPORTANCE_NONE. createWithContext
 * obtains the manager from the context's notification system service.
 */
package com.amazon.mShop.pushnotification.tracking;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import dagger.internal.Preconditions;

/**
 * 
 * Implementation of {@link NotificationSystemSettingsFetcher} for Android Oreo devices.
 * 
 * This can be use to check for system notification setting for:
 * <ul>
 * <li>Notifications Enabled for the app
 * <li>Notification Channel specific configurations
 * </ul>
 * 
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationSystemSettingsFetcherForOreo implements NotificationSystemSettingsFetcher {

    @NonNull
    private final NotificationManager mNotificationManager;

    public static NotificationSystemSettingsFetcherForOreo createWithContext(Context context) {
        return new NotificationSystemSettingsFetcherForOreo(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @VisibleForTesting
    NotificationSystemSettingsFetcherForOreo(NotificationManager notificationManager) {
        // checkNotNull throws at construction if no manager is supplied, so the query methods can
        // dereference it without further checks.
        mNotificationManager = Preconditions.checkNotNull(notificationManager);
    }

    @Override
    public boolean areAppNotificationsEnabled() {
        return mNotificationManager.areNotificationsEnabled();
    }


    @Override
    public boolean isNotificationChannelEnabled(String notificationChannelId) {
        // getNotificationChannel returns null for an id the app never created, so an unknown
        // channel id yields false.
        NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(notificationChannelId);
        // The existence check must come first; && short-circuits, so getImportance is never called
        // on a null channel.
        return notificationChannelExists(notificationChannel) && notificationChannelNotBlocked(notificationChannel);
    }

    private boolean notificationChannelExists(NotificationChannel notificationChannel) {
        return notificationChannel != null;
    }

    private boolean notificationChannelNotBlocked(NotificationChannel notificationChannel) {
        // IMPORTANCE_NONE is the importance of a channel the user has blocked; any other level
        // counts as enabled.
        return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
