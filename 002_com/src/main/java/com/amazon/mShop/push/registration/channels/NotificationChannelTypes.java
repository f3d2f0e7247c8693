package com.amazon.mShop.push.registration.channels;

import android.app.NotificationManager;

/**
 * The notification channels that the app creates (Android 8 and later), each with the id that
 * notifications name, the name that the system settings show and its importance.
 */
public enum NotificationChannelTypes {
    DEFAULT("default_channel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);

    private final String mNotificationChannelId;
    private final String mNotificationChannelName;
    private final int mNotificationChannelImportance;

    NotificationChannelTypes(String notificationChannelId, String notificationChannelName,
                             int notificationChannelImportance) {
        mNotificationChannelId = notificationChannelId;
        mNotificationChannelName = notificationChannelName;
        mNotificationChannelImportance = notificationChannelImportance;
    }

    public String getNotificationChannelId() {
        return mNotificationChannelId;
    }

    public String getNotificationChannelName() {
        return mNotificationChannelName;
    }

    public int getNotificationChannelImportance() {
        return mNotificationChannelImportance;
    }
}
