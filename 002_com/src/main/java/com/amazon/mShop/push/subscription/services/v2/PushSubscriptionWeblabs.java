/*
 * Reports whether push telemetry is enabled by looking up one weblab treatment through the
 * WeblabService that ShopKitProvider supplies.
 */
package com.amazon.mShop.push.subscription.services.v2;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
* Helper class holding static methods for weblabs
*/
public final class PushSubscriptionWeblabs {
    private PushSubscriptionWeblabs() {

    }

    public static boolean isMinervaTelemetryEnabled() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The result is true only for the exact treatment T1; any other value, including C or
        // null, gives false.
        return "T1".equals(weblabService.getTreatmentAndCacheForAppStartWithoutTrigger("MSHOP_ANDROID_MINERVA_TELEMETRY_PUSH_518990", "C"));
    }
}
