package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;

/**
 * A notification of a title, a text and the link that its tap opens.
 */
public class TextNotificationData extends NotificationData {

    public TextNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    /**
     * Null when the title, the text or the link is missing.
     */
    public static TextNotificationData initializeNotification(Context context, Intent notificationIntent) {
        TextNotificationData notification = new TextNotificationData(context, notificationIntent);
        return notification.hasRequiredParameters(NoAdditionalParameters.class) ? notification : null;
    }

    enum NoAdditionalParameters {
    }
}
