package com.amazon.traffic.automation.notification.api;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a push of a third party's template on, as a broadcast within the app with the action
 * {@link #ACTION_THIRD_PARTY_NOTIFICATION}, to the receiver that renders it.
 */
public final class ThirdPartyNotificationHandlerService {
    public static final String ACTION_THIRD_PARTY_NOTIFICATION =
            "com.amazon.traffic.automation.notification.api.THIRD_PARTY_NOTIFICATION";

    private ThirdPartyNotificationHandlerService() {
    }

    public static void handle(Context context, Intent notificationIntent) {
        context.sendBroadcast(new Intent(notificationIntent)
                .setAction(ACTION_THIRD_PARTY_NOTIFICATION)
                .setComponent(null)
                .setPackage(context.getPackageName()));
    }
}
