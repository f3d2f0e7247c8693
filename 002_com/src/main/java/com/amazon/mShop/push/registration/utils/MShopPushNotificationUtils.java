package com.amazon.mShop.push.registration.utils;

import com.amazon.mShop.push.registration.PushNotificationManager;

public final class MShopPushNotificationUtils {

    /**
     * Determines whether push notifications are available or not
     */
    public static boolean isPushNotificationAvailable() {
        // A null manager yields false instead of throwing; availability is only asked once an
        // instance exists.
        return PushNotificationManager.getInstance() != null && PushNotificationManager.getInstance().isPushNotificationsAvailable();
    }
}
