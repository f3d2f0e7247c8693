package com.amazon.mShop.rendering;

/**
 * Helpers for the rendering experiments' treatments.
 */
public final class MShopRenderingExperiments {

    private MShopRenderingExperiments() {
    }

    /**
     * @return the number of a treatment such as "T1" (1) or "T12" (12); 0 for the control "C", null
     * or anything else
     */
    public static int getWeblabTreatmentDigit(final String treatment) {
        if (treatment == null || !treatment.matches("T\\d+")) {
            return 0;
        }
        return Integer.parseInt(treatment.substring(1));
    }
}
