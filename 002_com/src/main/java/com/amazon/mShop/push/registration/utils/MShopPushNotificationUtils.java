package com.amazon.mShop.push.registration.utils;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.services.PushRegistrationServiceImp;

public final class MShopPushNotificationUtils {

    /**
     * Determines whether push notifications are available or not
     */
    public static boolean isPushNotificationAvailable() {
        // A null manager yields false instead of throwing; availability is only asked once an
        // instance exists.
        return PushNotificationManager.getInstance() != null && PushNotificationManager.getInstance().isPushNotificationsAvailable();
    }

    /**
     * Whether the current marketplace sends notifications, as its last toggle reply said; false
     * before any reply.
     */
    public static boolean isMarketplaceSupportsNotification() {
        return Platform.Factory.getInstance().getDataStore().getBoolean(
                PushRegistrationServiceImp.DATA_STORE_IS_SUPPORT_NOTIFICATIONS, false);
    }
}
