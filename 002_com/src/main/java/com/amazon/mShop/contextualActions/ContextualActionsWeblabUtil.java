package com.amazon.mShop.contextualActions;

import com.amazon.platform.extension.weblab.Weblabs;

import javax.annotation.Nullable;

public class ContextualActionsWeblabUtil {

    /**
     * Only the exact treatment "T1" counts as on; every other treatment, and null, counts as off.
     */
    private static final String TREATMENT = "T1";

    /**
     * Returns true if Contextual Actions is enabled.
     */
    static boolean isContextualActionsEnabled() {
        // getTreatment may return null, and TREATMENT.equals(null) is false, so a missing
        // treatment reads as off.
        return TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS));
    }

    /**
     * Returns true if CXI Contextual Actions is enabled.
     */
    static boolean isContextualActionsForCXIEnabled() {
        return TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI));
    }

    /**
     * Returns the current Weblab T for Back To Top FAB.
     */
    public static String getBackToTopWeblabTreatmentAndTrigger() {
        // Unlike the boolean checks, this also triggers the weblab and returns the raw treatment
        // for the caller to interpret.
        return Weblabs.getWeblab(R.id.APPX_ANDROID_CAS_BACK_TO_TOP).triggerAndGetTreatment();
    }

    /**
     * is share feature guard enabled
     */
    public static boolean isShareExperienceEnabled() {
        // The only case-insensitive check, so "t1" also counts as on.
        return TREATMENT.equalsIgnoreCase(Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_SHARE_FEATURE_GUARD).getTreatment());
    }

    public static boolean shouldUseURLBasedWebSubnavPageDetection() {
        return TREATMENT.equals(Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX).getTreatment());
    }

    /**
     * Returns the current Weblab T for Save FAB.
     */
    public static String getSaveFabWeblabTreatmentAndTrigger() {
        return Weblabs.getWeblab(R.id.APPX_ANDROID_SAVE_FAB_WEBLAB).triggerAndGetTreatment();
    }

    /**
     * is fab container weblab enabled
     */
    public static boolean shouldAttachFabContainer() {
        return TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB));
    }

    /**
     * Returns true if Contextual Actions Experience is enabled.
     */
    public static boolean isContextualActionsExperienceEnabled() {
        // CXI requires three weblabs at T1, non-CXI requires two; the container weblab is required
        // in both.
        if (ContextualActionsUtil.isCXIExperience()) {
            return TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI))
                    && TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS))
                    && TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB));
        } else {
            return TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS))
                    && TREATMENT.equals(getTreatment(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB));
        }
    }

    /**
     * Method to fetch treatment to log in the gmetrics
     */
    @Nullable
    public static String getCurrentTreatment(int id) {
        // Same lookup as getTreatment, exposed for metrics; may return null.
        return getTreatment(id);
    }

    /**
     * @param id - the constant value that refers to the weblab.
     * @return treatment of the weblab
     */
    @Nullable
    private static String getTreatment(final int id) {
        return Weblabs.getWeblab(id).getTreatment();
    }
}
