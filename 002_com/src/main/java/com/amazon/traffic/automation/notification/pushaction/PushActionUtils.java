package com.amazon.traffic.automation.notification.pushaction;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.actions.PushNotificationAction;

/**
 * Conversions of push actions.
 */
public final class PushActionUtils {
    private PushActionUtils() {
    }

    /**
     * A copy of the action in the model that its button's intent carries.
     */
    public static PushNotificationAction pushActionToPushNotificationAction(IPushAction pushAction) {
        PushNotificationAction pushNotificationAction = new PushNotificationAction();
        pushNotificationAction.setId(pushAction.getId());
        pushNotificationAction.setType(pushAction.getType());
        pushNotificationAction.setTitle(pushAction.getTitle());
        pushNotificationAction.setUrl(pushAction.getUrl());
        return pushNotificationAction;
    }
}
