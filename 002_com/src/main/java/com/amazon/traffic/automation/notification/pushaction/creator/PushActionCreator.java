/*
 * Turns the actions parsed from a notification's parameters into platform or compat buttons. Both
 * public methods walk getPushActions in order and pass each action to createAction. createAction
 * looks the type up first in the built-in factory map, then in the extension loader, and wraps the
 * result in a NotificationActionContainer. Only containers holding the requested kind are kept, so
 * unsupported actions are dropped without any error.
 */
package com.amazon.traffic.automation.notification.pushaction.creator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.mshop.push.action.model.extension.PushActionExtension;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.pushaction.extension.PushActionExtensionLoader;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the buttons of a notification from the push's actions: the built-in kinds ("openUrl",
 * "textInputUrlQuery", "addToCart") through their factories, any other kind through the push action
 * extension that serves it. An action of a kind that nothing serves gets no button. Each button's
 * intent carries the notification's id, so that its tap clears the notification.
 */
public class PushActionCreator {
    /**
     * Keyed by action type; a type found here never reaches the extension loader, so an extension
     * cannot replace a built-in type.
     */
    private final Map<String, PushActionFactory> mFactories = new HashMap<>();
    private final PushActionExtensionLoader mExtensionLoader;
    private final NotificationPendingIntentCreator mPendingIntentCreator;

    public PushActionCreator(PushActionExtensionLoader extensionLoader, NotificationPendingIntentCreator pendingIntentCreator) {
        mExtensionLoader = extensionLoader;
        mPendingIntentCreator = pendingIntentCreator;
        // Two of the three factories share the pending intent creator; AddToCartButtonFactory gets
        // none.
        mFactories.put("openUrl", new OpenUrlButtonFactory(pendingIntentCreator));
        mFactories.put("textInputUrlQuery", new TextInputUrlQueryFactory(pendingIntentCreator));
        mFactories.put("addToCart", new AddToCartButtonFactory());
    }

    @TargetApi(Build.VERSION_CODES.O)
    public List<Notification.Action> createNotificationActionList(NotificationData notificationData, int notificationId) {
        List<Notification.Action> notificationActions = new ArrayList<>();
        for (IPushAction pushAction : notificationData.getPushActions()) {
            NotificationActionContainer container = createAction(notificationData, notificationId, pushAction, false);
            // A container left empty because nothing serves the action's type is skipped here.
            if (container.isNotificationAction()) {
                notificationActions.add(container.getNotificationAction());
            }
        }
        return notificationActions;
    }

    public List<NotificationCompat.Action> createNotificationCompatActionList(NotificationData notificationData, int notificationId) {
        List<NotificationCompat.Action> notificationCompatActions = new ArrayList<>();
        for (IPushAction pushAction : notificationData.getPushActions()) {
            NotificationActionContainer container = createAction(notificationData, notificationId, pushAction, true);
            if (container.isNotificationCompatAction()) {
                notificationCompatActions.add(container.getNotificationCompatAction());
            }
        }
        return notificationCompatActions;
    }

    private NotificationActionContainer createAction(NotificationData notificationData, int notificationId,
                                                     IPushAction pushAction, boolean compat) {
        // HashMap accepts a null key, so an action whose JSON had no "type" falls through to the
        // extension loader instead of throwing.
        PushActionFactory factory = mFactories.get(pushAction.getType());
        if (factory != null) {
            // The compat flag chooses which factory method runs, so each call builds exactly one
            // kind of action.
            return compat
                    ? new NotificationActionContainer(factory.createNotificationCompatAction(notificationData, notificationId, pushAction))
                    : new NotificationActionContainer(factory.createNotificationAction(notificationData, notificationId, pushAction));
        }
        // The loader scans the extension registry on its first lookup, so the first type the
        // factories miss pays that cost.
        PushActionExtension extension = mExtensionLoader.getExtension(pushAction.getType());
        if (extension == null) {
            return new NotificationActionContainer();
        }
        // Unlike the factories, extensions receive a ready-made pending intent from the shared
        // creator, built for this notification id and action.
        return compat
                ? new NotificationActionContainer(extension.createNotificationCompatAction(notificationData, notificationId, pushAction,
                        mPendingIntentCreator.getPendingIntentForPushAction(notificationId, notificationData, pushAction)))
                : new NotificationActionContainer(extension.createNotificationAction(notificationData, notificationId, pushAction,
                        mPendingIntentCreator.getPendingIntentForPushAction(notificationId, notificationData, pushAction)));
    }
}
