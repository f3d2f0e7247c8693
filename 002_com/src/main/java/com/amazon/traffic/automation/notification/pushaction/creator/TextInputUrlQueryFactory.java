/*
 * Builds notification buttons that let the user type a reply inline. The injected creator supplies
 * the pending intent for the push action. The action then gets a RemoteInput keyed by the push
 * action id and labelled with its title, so the typed text reaches that intent under that key. The
 * framework variant also allows system-generated reply suggestions; the compat variant does not
 * set that flag.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;

public class TextInputUrlQueryFactory implements PushActionFactory{

    private final NotificationPendingIntentCreator notificationPendingIntentCreator;

    public TextInputUrlQueryFactory(final NotificationPendingIntentCreator notificationPendingIntentCreator) {
        this.notificationPendingIntentCreator = notificationPendingIntentCreator;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Action createNotificationAction(final NotificationData notificationData, int pushActionIndex, IPushAction pushAction) {
        return getTextInputAction(pushAction, notificationPendingIntentCreator.getPendingIntentForPushAction(pushActionIndex,
                notificationData,
                pushAction));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public NotificationCompat.Action createNotificationCompatAction(final NotificationData notificationData, int pushActionIndex, IPushAction pushAction) {
        return getTextInputCompatAction(pushAction, notificationPendingIntentCreator.getPendingIntentForPushAction(pushActionIndex,
                notificationData,
                pushAction));
    }

    /**
     * setAllowGeneratedReplies(true) lets the system offer suggested replies alongside free text.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Action getTextInputAction(final IPushAction pushAction, PendingIntent pendingIntent) {
        return new Notification.Action.Builder(0, pushAction.getTitle(), pendingIntent)
                .addRemoteInput(getRemoteInputForAction(pushAction))
                .setAllowGeneratedReplies(true)
                .build();
    }

    /**
     * The result key is the push action id, so whatever reads the reply must look it up by the
     * same id; two actions with the same id would share a key.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private RemoteInput getRemoteInputForAction(IPushAction pushAction) {
        return new RemoteInput.Builder(pushAction.getId()).setLabel(pushAction.getTitle()).build();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private NotificationCompat.Action getTextInputCompatAction(final IPushAction pushAction, PendingIntent pendingIntent) {
        return new NotificationCompat.Action.Builder(0, pushAction.getTitle(), pendingIntent)
                .addRemoteInput(getRemoteInputForCompatAction(pushAction))
                .build();
    }

    /**
     * Same key and label as the framework version, but built with the androidx RemoteInput class
     * that NotificationCompat.Action.Builder requires.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private androidx.core.app.RemoteInput getRemoteInputForCompatAction(IPushAction pushAction) {
        return new androidx.core.app.RemoteInput.Builder(pushAction.getId()).setLabel(pushAction.getTitle()).build();
    }
}
