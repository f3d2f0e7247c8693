package com.amazon.mShop.primewardrobe;

import com.amazon.mShop.weblab.Weblab;

/**
 * Provides utils for Prime Wardrobe
 */
public class PrimeWardrobeUtils {

    /**
     * Returns whether scoped search for Prime Wardrobe is enabled by weblab.
     */
    public static boolean isPrimeWardrobeSearchScopeEnabled() {
        return checkIfT1AndTrigger(Weblab.PW_SCOPED_SEARCH_ANDROID);
    }

    /**
     * Returns if the weblab is t1 and records the weblab trigger
     */
    private static boolean checkIfT1AndTrigger(final Weblab weblab) {
        // Case is ignored, so "t1" also matches. Each call records a weblab trigger, even when the
        // result is false.
        return "T1".equalsIgnoreCase(weblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }
}
