/*
 * Reports whether the PFE URL mapper weblab is enabled. The treatment is read with "C" as its
 * default, and only "T1" counts as enabled.
 */
package com.amazon.mShop.push.core.util;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

public class WeblabManager {

    private WeblabManager() {
        // Private constructor
    }

    public static boolean isPFEMapperEnabled() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);

        return "T1".equals(weblabService.
                getTreatmentAndCacheForAppStartWithoutTrigger("MSHOP_ANDROID_PFE_URL_MAPPER_651653", "C"));
    }
}
