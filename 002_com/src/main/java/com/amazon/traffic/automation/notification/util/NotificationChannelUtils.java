package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.os.Build;

import com.amazon.traffic.automation.notification.channels.NotificationChannelHelper;

/**
 * Sets up the app's notification channels, which notifications need from Android 8 on.
 */
public final class NotificationChannelUtils {
    private NotificationChannelUtils() {
    }

    /**
     * Creates the channels; those that exist already keep the user's settings. Does nothing before
     * Android 8, which has no channels.
     */
    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannelHelper(context).createChannels();
        }
    }
}
