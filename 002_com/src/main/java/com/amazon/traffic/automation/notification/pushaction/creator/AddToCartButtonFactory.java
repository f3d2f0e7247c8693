/*
 * Builds the add-to-cart notification button for both the framework and the compat notification
 * APIs. Each call converts the push action into a PushNotificationAction and serializes it to a
 * JSON string with the shared Jackson mapper. That string goes as metadata to a new
 * NotificationPendingIntentCreator, along with the action URL, the marketplace, a go-to-app ref
 * marker for the notification type and the action index. The two methods differ only in the Action
 * class they return.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.actions.PushNotificationAction;
import com.amazon.traffic.automation.notification.pushaction.PushActionUtils;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;
import com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AddToCartButtonFactory implements PushActionFactory {
    /**
     * One mapper is reused for every serialization instead of being built per call.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Action createNotificationAction(final NotificationData notificationData, final int pushActionIndex, final IPushAction pushAction) {
        PushNotificationAction pushNotificationAction = PushActionUtils.pushActionToPushNotificationAction(pushAction);
        // valueToTree followed by toString gives the JSON text of the action's bean properties,
        // which travels with the pending intent.
        final String goToAppBtnPushActionAtcMetaData = OBJECT_MAPPER.valueToTree(pushNotificationAction).toString();

        PendingIntent pendingIntent = new NotificationPendingIntentCreator().getPendingIntentForAction(notificationData.getContext(),
                pushAction.getUrl(),
                notificationData.getMarketplace() ,
                PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationData.getType()),
                pushActionIndex,
                notificationData,
                goToAppBtnPushActionAtcMetaData);

        // Icon 0 leaves the button without an icon; the title comes straight from the push action.
        return new Notification.Action(0, pushAction.getTitle(), pendingIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public NotificationCompat.Action createNotificationCompatAction(final NotificationData notificationData, final int pushActionIndex, final IPushAction pushAction) {

        PushNotificationAction pushNotificationAction = PushActionUtils.pushActionToPushNotificationAction(pushAction);
        final String goToAppBtnPushActionAtcMetaData = OBJECT_MAPPER.valueToTree(pushNotificationAction).toString();

        PendingIntent pendingIntent = new NotificationPendingIntentCreator().getPendingIntentForAction(notificationData.getContext(),
                pushAction.getUrl(),
                notificationData.getMarketplace() ,
                PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationData.getType()),
                pushActionIndex,
                notificationData,
                goToAppBtnPushActionAtcMetaData);

        return new NotificationCompat.Action(0, pushAction.getTitle(), pendingIntent);
    }

}
