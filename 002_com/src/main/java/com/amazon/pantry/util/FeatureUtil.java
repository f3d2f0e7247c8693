/*
 * Turns experiment assignments into feature switches; each check compares, ignoring case, against
 * treatment T1, and any other assignment means off.
 */
package com.amazon.pantry.util;

import com.amazon.mShop.weblab.Weblab;

/**
 * Helper methods for feature utils
 *
 */
public class FeatureUtil {

    /**
     * Free shipping needs both the switch and the P3 experiments on T1.
     */
    public static boolean enableFreeShipping() {
        return Constants.TREATMENT_T1.equalsIgnoreCase(
                Weblab.PANTRY_FREESHIPPING_SWITCH.getWeblab().getTreatmentAssignment())
                && Constants.TREATMENT_T1.equalsIgnoreCase(
                Weblab.PANTRY_FREESHIPPING_P3.getWeblab().getTreatmentAssignment());
    }

    public static boolean isPantrySavingEnabled() {
        return Constants.TREATMENT_T1.equalsIgnoreCase(
                Weblab.PANTRY_SHOW_SAVINGS.getWeblab().getTreatmentAssignment());
    }
}
