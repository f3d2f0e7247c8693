/*
 * Wraps a single notification action built with either the framework API or the androidx compat
 * API, so callers can carry one result and ask which kind it holds.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

public class NotificationActionContainer {
    private Notification.Action notificationAction = null;
    private NotificationCompat.Action notificationCompatAction = null;

    NotificationActionContainer(Notification.Action notificationAction) {
        this.notificationAction = notificationAction;
    }

    NotificationActionContainer(NotificationCompat.Action notificationCompatAction) {
        this.notificationCompatAction = notificationCompatAction;
    }

    /**
     * An empty container, or one built from a null action, reports false from both checks.
     */
    NotificationActionContainer() {
    }

    boolean isNotificationAction() {
        return notificationAction != null;
    }

    boolean isNotificationCompatAction() {
        return notificationCompatAction != null;
    }

    Notification.Action getNotificationAction() {
        return notificationAction;
    }

    NotificationCompat.Action getNotificationCompatAction() {
        return notificationCompatAction;
    }
}
