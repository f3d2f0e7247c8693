/*
 * Bridges to an optional enriched push notification manager that may be absent from the build.
 * Availability is probed once by class name, without initializing the class, and cached in a
 * static flag. Sending loads that class reflectively, creates it through its no-argument
 * constructor and delegates through PushNotificationInterface, logging and dropping any failure. A
 * separate check decides whether an incoming intent is a rich notification for the current
 * marketplace.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.pushnotification.PushNotificationInterface;

public class EnrichedPushNotificationManagerUtil {

    public static final String TAG = EnrichedPushNotificationManagerUtil.class.getSimpleName();

    /**
     * Null means not yet probed, and afterwards the flag holds the probe's result. Access is
     * unsynchronized, so concurrent first calls may each probe, and all of them reach the same
     * answer.
     */
    private static Boolean sIsFeatureAvailableInBuild = null;

    public static void sendPushNotification(Context context, Intent intent) {
        try {
            if (EnrichedPushNotificationManagerUtil.isFeatureAvailableInBuild()) {
                // Unlike the probe, this lookup initializes the class before it is instantiated.
                Class<?> clazz = Class
                        .forName("com.amazon.traffic.automation.notification.EnrichPushNotificationManager");
                // Creates reference to a permitted interface
                PushNotificationInterface viewImplReference = (PushNotificationInterface) clazz
                        .newInstance();
                // Any exception from the lookup, instantiation, cast or delegate call is caught
                // below, so none reaches the caller.
                viewImplReference.sendPushNotification(context, intent);
            }
        } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.i(EnrichedPushNotificationManagerUtil.TAG,
                        "Enrich Notification in not available in this build", e);
            }
        }
    }

    /** @return true if the feature is available in build */
    private static boolean isFeatureAvailableInBuild() {
        if (EnrichedPushNotificationManagerUtil.sIsFeatureAvailableInBuild == null) {
            try {
                // Passing false loads the class without running its static initializers. A missing
                // class yields ClassNotFoundException, which is cached below as false.
                Class.forName("com.amazon.traffic.automation.notification.EnrichPushNotificationManager",
                        false, EnrichedPushNotificationManagerUtil.class.getClassLoader());
                EnrichedPushNotificationManagerUtil.sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i("Enrich Push Notification", "Your Feature is not available in this build",
                            e);
                }
                EnrichedPushNotificationManagerUtil.sIsFeatureAvailableInBuild = false;
            }
        }
        return EnrichedPushNotificationManagerUtil.sIsFeatureAvailableInBuild;
    }

    /**
     * Check if it is a rich push notification (enriched push notification).
     * 
     * @param intent
     *            Incoming push notification intent.
     * @return true if the intent has a template and targets the current marketplace
     */
    public static boolean isRichPushNotification(final Intent intent) {
        // The marketplace id is derived from the current locale name.
        final String currentMarketplace = AppLocale
                .getInstance().getMarketPlaceIdByLocale(AppLocale.getInstance().getCurrentLocaleName());
        final String template = intent.getStringExtra("template");
        final String marketplace = intent.getStringExtra("marketplace");
        // Both extras must be non-empty, and the marketplace must match exactly and
        // case-sensitively. For example, an intent with a template but no marketplace extra gives
        // false.
        return !Util.isEmpty(template) && !Util.isEmpty(marketplace)
                && marketplace.equals(currentMarketplace);
    }
}
