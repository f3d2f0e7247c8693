package com.amazon.mShop.push.registration.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.pushnotification.PushNotificationInterface;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.traffic.automation.notification.EnrichPushNotificationManager;

/**
 * An util class that makes sure the Enriched Push Notification feature works only if it is added to the build.
 */
public class EnrichedPushNotificationManagerUtil {
    private static final String FEATURE_NAME = "EnrichPushNotification";
    private static final String FEATURE_SERVICE_CLASSNAME = "com.amazon.traffic.automation.notification.EnrichPushNotificationManager";

    /**
     * Cached result of the class lookup. It stays null until the first check, then keeps that
     * answer for the rest of the process.
     */
    private static Boolean sIsFeatureAvailableInBuild;

    /**
     * Send the notification with rich push notification content.
     * @param context  the context that the notification is to be displayed in.
     * @param intent   the intent representing the push notification.
     */
    public static void sendPushNotification(final Context context, final Intent intent) {
        // Any exception is only logged, and only in debug builds. That covers instantiation
        // failure and anything thrown by the feature's own sendPushNotification. When the feature
        // is absent, nothing is sent.
        try {
            if (isFeatureAvailableInBuild()) {
                PushNotificationInterface notificationManager =
                        (PushNotificationInterface) EnrichPushNotificationManager.class.newInstance();
                notificationManager.sendPushNotification(context, intent);
            }
        } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.i(FEATURE_NAME, "Enrich Notification is not available in this build", e);
            }
        }
    }

    private static boolean isFeatureAvailableInBuild() {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                // Passing false as the initialize flag only checks that the class is present to
                // this class loader, without running its static initializers.
                Class.forName(FEATURE_SERVICE_CLASSNAME, false,
                        EnrichedPushNotificationManagerUtil.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(FEATURE_NAME, "Your Feature is not available in this build", e);
                }
                // The negative result is cached too, so the lookup and its log line happen once
                // per process.
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }

    /**
     * Check if the push notification intent matches template and marketplace.
     * @param intent   the intent representing the push notification.
     * @return true if the push notification intent has a template and its marketplace matches the current one.
     */
    public static boolean isRichPushNotification(Intent intent) {
        Localization localizationService = ShopKitProvider.getService(Localization.class);
        String currentMarketplaceID = localizationService.getCurrentMarketplace().getObfuscatedId();
        String pushNotificationTemplate = intent.getStringExtra("template");
        String pushNotificationMarketplaceID = intent.getStringExtra("marketplace");
        return !Util.isEmpty(pushNotificationTemplate) && !Util.isEmpty(pushNotificationMarketplaceID) &&
                pushNotificationMarketplaceID.equals(currentMarketplaceID);
    }
}
