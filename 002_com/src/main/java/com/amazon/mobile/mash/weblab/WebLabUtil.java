package com.amazon.mobile.mash.weblab;

/**
 * Weblab treatments for the web framework, with a fallback when a weblab cannot be read.
 */
public final class WebLabUtil {
    private WebLabUtil() {
    }

    /**
     * Records a trigger. The fallback is returned when the treatment is missing or cannot be read.
     */
    public static String getTreatmentWithTrigger(String weblabName, String fallback) {
        try {
            String treatment = WeblabClientFactory.getWeblabClient().getTreatmentAndRecordTrigger(weblabName);
            return treatment == null ? fallback : treatment;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static String getTreatmentWithoutTrigger(String weblabName, String fallback) {
        try {
            String treatment = WeblabClientFactory.getWeblabClient().getTreatmentAssignment(weblabName);
            return treatment == null ? fallback : treatment;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * True when the weblab, read with a trigger, has the treatment; an unreadable weblab counts as
     * control ("C").
     */
    public static boolean isWeblabEqualToTreatment(String weblabName, String treatment) {
        return treatment.equals(getTreatmentWithTrigger(weblabName, "C"));
    }
}
