package com.amazon.mShop.business.metrics.utils;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Weblab checks of the business features' metrics.
 */
public final class WeblabUtils {

    private static final String DEFAULT_TREATMENT = "C";

    private WeblabUtils() {
    }

    /**
     * @return whether the weblab's treatment, read without recording a trigger, is the required one
     */
    public static boolean isWeblabEnabledWithReqTreatment(final String weblabName, final String requiredTreatment) {
        return requiredTreatment.equals(ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithoutTrigger(weblabName, DEFAULT_TREATMENT));
    }
}
