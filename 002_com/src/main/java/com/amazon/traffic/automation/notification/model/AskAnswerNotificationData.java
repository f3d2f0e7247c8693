package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;

/**
 * A question to the customer: its title, text and link, with the buttons (such as a text answer)
 * that its actions give.
 */
public class AskAnswerNotificationData extends NotificationData {

    public AskAnswerNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    public static AskAnswerNotificationData initializeNotification(Context context, Intent notificationIntent) {
        AskAnswerNotificationData notification = new AskAnswerNotificationData(context, notificationIntent);
        return notification.hasRequiredParameters(TextNotificationData.NoAdditionalParameters.class) ? notification : null;
    }
}
