/*
 * Lazily computes two flags from app services and caches them in static fields, where null means
 * not yet computed. isBetaVersion turns any lookup failure into false, while isFallbackEnabled
 * lets failures propagate and leaves its field null, so the next call tries again.
 */
package com.amazon.mshop.storageservice.util;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

public class Validator {
    private static Boolean isBetaVersion;
    private static Boolean isMigrationEnable;

    public static Boolean isBetaVersion() {
        if (isBetaVersion == null) {
            try {
                isBetaVersion = ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
            } catch (Exception ex) {
                isBetaVersion = false;
            }
        }
        return isBetaVersion;
    }

    public static Boolean isFallbackEnabled() {
        if (isMigrationEnable == null) {
            // Only treatment "T1" counts as enabled, and reading it also records a trigger, which
            // happens only on the first successful call.
            isMigrationEnable = "T1".equals(ShopKitProvider.getService(WeblabService.class).
                    getWeblab("MSHOP_ANDROID_MSS_MIGRATION_426349", "C").triggerAndGetTreatment());
        }
        return isMigrationEnable;
    }
}
