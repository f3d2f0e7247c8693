package com.amazon.mshop.push.action.model.extension;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.mshop.push.action.model.notification.INotificationData;

/**
 * Extend this interface to define new push actions.
 */
public interface PushActionExtension {

    /**
     * Performs the push action.
     *
     * @param context The context to use for the push action.
     * @param intent  The intent to use for performing the action.
     * @param action  The action object.
     * @param notification Notification display to the customer
     */
    void performAction(Context context, Intent intent, IPushAction action, Notification notification);

    /**
     * Creates {@link androidx.core.app.NotificationCompat.Action} for a {@link INotificationData}
     *
     * @param notificationData The notification extras data.
     * @param requestId The request id is used to create an Android Notification Action.
     * @param action The push action for the Android Notification.
     * @param pendingIntent PendingIntent.
     */
    NotificationCompat.Action createNotificationCompatAction(
            final INotificationData notificationData,
            final int requestId,
            final IPushAction action,
            final PendingIntent pendingIntent);

    /**
     * Creates {@link Notification.Action} for a {@link INotificationData}
     *
     * This API is only valid on API level 26 or higher.
     *
     * @param notificationData The notification extras data.
     * @param requestId The request id is used to create an Android Notification Action.
     * @param action The push action for the Android Notification.
     * @param pendingIntent PendingIntent.
     */
    @TargetApi(Build.VERSION_CODES.O)
    Notification.Action createNotificationAction(
            final INotificationData notificationData,
            final int requestId,
            final IPushAction action,
            final PendingIntent pendingIntent);
}
