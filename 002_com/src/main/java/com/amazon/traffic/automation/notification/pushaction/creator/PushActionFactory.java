/*
 * Contract for turning one push action into a notification button. One method builds the framework
 * Notification.Action and the other the androidx NotificationCompat.Action, and both receive the
 * notification data and the action's index.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.NotificationData;

public interface PushActionFactory {
    @TargetApi(Build.VERSION_CODES.O)
    Notification.Action createNotificationAction(final NotificationData notificationData, final int pushActionIndex, final IPushAction pushAction);

    NotificationCompat.Action createNotificationCompatAction(final NotificationData notificationData, final int pushActionIndex, final IPushAction pushAction);
}
