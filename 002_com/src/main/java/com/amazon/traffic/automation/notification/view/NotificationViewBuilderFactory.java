package com.amazon.traffic.automation.notification.view;

import android.content.Context;

import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;

/**
 * Picks the view of a push's data: the image layout for event and single-product pushes, the tiles
 * for several products, and the system's layout for the others.
 */
public final class NotificationViewBuilderFactory {
    private NotificationViewBuilderFactory() {
    }

    public static NotificationView build(NotificationData notificationData, Context context) {
        if (notificationData instanceof EventNotificationData || notificationData instanceof SingleAsinNotificationData) {
            return EventNotificationView.initializeNotificationView(notificationData, context);
        }
        if (notificationData instanceof MultiAsinNotificationData) {
            return MultiAsinNotificationView.initializeNotificationView(notificationData, context);
        }
        return new TextNotificationView(notificationData, context);
    }
}
