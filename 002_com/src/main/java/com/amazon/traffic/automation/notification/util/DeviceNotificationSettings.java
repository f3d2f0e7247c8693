/*
 * Decides whether a push would reach the customer from the app-wide notification switch and, on
 * Android 8 and later, the importance of the default channel. Callers get the same boolean either
 * way, and a push judged hidden is also counted in the push metrics.
 */
package com.amazon.traffic.automation.notification.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.amazon.mShop.push.registration.channels.NotificationChannelTypes;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.model.NotificationData;

/**
 * Whether the customer lets the app's notifications show: the app's switch and, from Android 8 on,
 * the channel that they go to.
 */
public final class DeviceNotificationSettings {
    private DeviceNotificationSettings() {
    }

    /**
     * A push that would not show is counted.
     */
    public static boolean isNotificationEnabled(Context context, NotificationData notificationData,
                                                EnrichPushNotificationMetricsCollector metricsHelper) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // The channel is looked up only when the app switch is on, so an app-wide off skips the
        // system service call.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = context.getSystemService(NotificationManager.class)
                    .getNotificationChannel(NotificationChannelTypes.DEFAULT.getNotificationChannelId());
            // A channel that has not been created yet counts as enabled; only importance NONE, the
            // user's off setting for the channel, hides the push.
            enabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        if (!enabled) {
            // One count per hidden push, tagged with that push's data.
            metricsHelper.incrementPMETCounter(PushNotificationMetricsKey.Metrics.NOTIFICATION_DISABLED_ON_DEVICE.getMetricName(),
                    1, notificationData, null, "NotificationDisabledOnDevice");
        }
        return enabled;
    }
}
