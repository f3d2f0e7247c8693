package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.amazon.traffic.automation.notification.model.NotificationData;

/**
 * A notification in the system's own layout: title and text (expanded as big text), with the large
 * image and buttons of a big-picture push.
 */
public class TextNotificationView extends NotificationView {

    public TextNotificationView(NotificationData notificationData, Context context) {
        super(notificationData, false, context);
    }

    @Override
    protected RemoteViews getExpandedView(int notificationId) {
        return null;
    }

    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification) {
        // No custom layout, so nothing is animated.
    }
}
