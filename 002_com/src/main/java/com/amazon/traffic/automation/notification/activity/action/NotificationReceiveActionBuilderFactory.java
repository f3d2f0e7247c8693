package com.amazon.traffic.automation.notification.activity.action;

import android.content.Context;
import android.content.Intent;

/**
 * The action of a callback by its name: "show" shows the push; other names have none.
 */
public final class NotificationReceiveActionBuilderFactory {
    private NotificationReceiveActionBuilderFactory() {
    }

    public static NotificationReceiveActionInterface build(Context context, Intent intent, String action) {
        return "show".equals(action) ? new ShowNotificationAction(context, intent) : null;
    }
}
