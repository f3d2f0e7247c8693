package com.amazon.mobile.smash.ext;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Exposes Weblabs used for Review Prompt experiments.
 */
public final class ReviewPromptWeblabs {

    private ReviewPromptWeblabs() {}

    /**
     * Check whether Minerva metrics are enabled.
     * @return true if Minerva metrics are enabled
     */
    public static boolean isMinervaEnabled() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // "C" is the fallback treatment. Only "T1" enables Minerva; any other treatment returns
        // false.
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithoutTrigger(
                "MSHOP_ANDROID_OCS_REVIEW_PROMPT_MINERVA_651350",
                "C");
        return "T1".equals(treatment);
    }
}
