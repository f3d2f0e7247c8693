/*
 * Builds a notification button that opens the push action's target through a pending intent. The
 * injected NotificationPendingIntentCreator builds that pending intent from the action index, the
 * notification data and the push action. This class only wraps the result with the action title
 * and icon 0, once as a framework Notification.Action and once as a NotificationCompat.Action.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;

public class OpenUrlButtonFactory implements PushActionFactory{

    /**
     * Supplied by the caller and used by both action types, so one creator serves every button
     * this factory makes.
     */
    private final NotificationPendingIntentCreator notificationPendingIntentCreator;

    public OpenUrlButtonFactory(final NotificationPendingIntentCreator notificationPendingIntentCreator) {
        this.notificationPendingIntentCreator = notificationPendingIntentCreator;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Action createNotificationAction(final NotificationData notificationData, int pushActionIndex, IPushAction pushAction) {
            PendingIntent pendingIntent = notificationPendingIntentCreator.getPendingIntentForPushAction(pushActionIndex,
                    notificationData,
                    pushAction);
            return new Notification.Action(0, pushAction.getTitle(), pendingIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public NotificationCompat.Action createNotificationCompatAction(final NotificationData notificationData, int pushActionIndex, IPushAction pushAction) {
            PendingIntent pendingIntent = notificationPendingIntentCreator.getPendingIntentForPushAction(pushActionIndex,
                    notificationData,
                    pushAction);
            return new NotificationCompat.Action(0, pushAction.getTitle(), pendingIntent);
    }
}
