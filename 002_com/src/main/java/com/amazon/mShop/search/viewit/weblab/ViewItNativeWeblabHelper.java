package com.amazon.mShop.search.viewit.weblab;

import android.content.Context;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.weblab.Weblab;

/**
 * Helper class for native ViewIt Weblab Management.
 */

public class ViewItNativeWeblabHelper {

    /**
     * Returns true if the string identifying the weblab treatment corresponds
     * to the T1 Assignment.
     * @param treatmentString The string associated with the weblab treatment assignment.
     * @return True if the string matches the T1 identifier.
     */
    private static boolean isFeatureT1Enabled(final String treatmentString) {
        // Exact, case-sensitive match: "t1" or "T1 " is not T1. A null treatment throws
        // NullPointerException here rather than returning false.
        return treatmentString.equals("T1");
    }

    /**
     * Returns true if the string identifying the weblab treatment corresponds
     * to the T2 Assignment.
     * @param treatmentString The string associated with the weblab treatment assignment.
     * @return True if the string matches the T2 identifier.
     */
    private static boolean isFeatureT2Enabled(final String treatmentString) {
        // Same rules as the T1 check: exact, case-sensitive match, and a null treatment throws.
        return treatmentString.equals("T2");
    }

    /**
     * Returns whether support for landing page is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     *
     * @return True if landing page support is enabled
     */
    public static boolean isLandingPageEnabled(final Context context) {
        // The treatment is read even when the config flag alone would enable the page.
        final String landingPageTreatment =
                Weblab.ANDROID_SCAN_IT_LANDING_PAGE_INTL_67430.getWeblab().getTreatmentAssignment();
        // Either source is enough: the config flag turns the page on for everyone, otherwise only
        // T1 does.
        return ConfigUtils.isEnabled(context, R.string.config_landingPage)
                || isFeatureT1Enabled(landingPageTreatment);
    }

    /**
     * Returns whether Tracking Overlay's ON/OFF weblab is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     *
     * @return True if weblab is enabled.
     */
    public static boolean isTrackingDotSwitchEnabled(final Context context) {
        // No config gate here: only the T1 treatment decides, and the context is not consulted.
        final String treatment = Weblab.MSHOP_A9VS_SCANIT_FIREFLIES.getWeblab().getTreatmentAssignment();
        return isFeatureT1Enabled(treatment);
    }

    /**
     * Returns whether support for custom gift card is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     *
     * @return True if custom gift card support is enabled
     */
    public static boolean isCustomGiftCardIMEnabled(final Context context) {

        // Both must hold. The && short-circuits, so the treatment is not read when the config flag
        // is off.
        return ConfigUtils.isEnabled(context, R.string.config_isCustomGiftCardIMEnabled)
                && isFeatureT1Enabled(Weblab.A9VS_GC_IM.getWeblab().getTreatmentAssignment());
    }

    /**
     * Records the trigger that for the Gift Card Image Match event
     */
    public static void recordGiftCardIMTrigger() {
        // The trigger is recorded separately from reading the treatment in
        // isCustomGiftCardIMEnabled.
        Weblab.A9VS_GC_IM.getWeblab().recordTrigger();
    }

    /**
     * Returns whether support for product recommendations is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     *
     * @return True if product recommendations support is enabled
     */
    public static boolean isProductRecommendationsEnabled(final Context context) {
        // Config flag and T1 are both required; the treatment is skipped when the flag is off.
        return ConfigUtils.isEnabled(context, R.string.config_hasProductRecommendations)
                && isFeatureT1Enabled(Weblab.A9VS_WONKA.getWeblab().getTreatmentAssignment());
    }

    /**
     * Records the trigger that for the Wonka feature experiement.
     */
    public static void recordWonkaExperimentTrigger() {
        Weblab.A9VS_WONKA.getWeblab().recordTrigger();
    }

    /**
     * Returns whether the T1 AITL Flow weblab is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     * @return True if the T1 weblab experiment is on
     */
    public static boolean isAITLFlowT1Enabled(final Context context) {
        // T1 and T2 share one config flag and one assignment string, so at most one of the two
        // checks is true.
        return ConfigUtils.isEnabled(context, R.string.config_newAITLFlow)
                && isFeatureT1Enabled(Weblab.A9VS_NEW_AITL_FLOW.getWeblab().getTreatmentAssignment());
    }

    /**
     * Returns whether the T2 AITL Flow weblab is enabled.
     *
     * @param context Context from which the hosting activity can be delivered
     * @return True if the T2 weblab experiment is on
     */
    public static boolean isAITLFlowT2Enabled(final Context context) {

        // Same gate as isAITLFlowT1Enabled; only the treatment value differs.
        return ConfigUtils.isEnabled(context, R.string.config_newAITLFlow)
                && isFeatureT2Enabled(Weblab.A9VS_NEW_AITL_FLOW.getWeblab().getTreatmentAssignment());
    }

    /**
     * Records the trigger for the New AITL Flow experiement.
     */
    public static void recordNewAITLFlow() {
        Weblab.A9VS_NEW_AITL_FLOW.getWeblab().recordTrigger();
    }

    /**
     * Returns the treatment assignment per new AITL Flow weblab definition
     * @return A string with the assignment.
     */
    public static String getAITLFlowTreatmentSuffix() {
        // Result is "T1" or "T2" when the flow is enabled and null otherwise, so callers must
        // handle null.
        String assignment = null;
        if (ViewItNativeWeblabHelper.isAITLFlowT1Enabled(ScanItApplication.getInstance().getContext())
                || ViewItNativeWeblabHelper.isAITLFlowT2Enabled(ScanItApplication.getInstance().getContext())) {
            assignment = Weblab.A9VS_NEW_AITL_FLOW.getWeblab().getTreatmentAssignment();
        }
        return assignment;
    }

    /**
     * Returns whether the T1 Voice Shopping Surfaces weblab is enabled
     * @return True if the T1 weblab experiment is on
     */
    public static boolean isVSSFeatureEnabled() {
        // Uses getTreatmentAndRecordTrigger, unlike the getters above that pair
        // getTreatmentAssignment with a separate record method.
        return isFeatureT1Enabled(Weblab.A9VS_VSS.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Returns whether Upload Photo is enabled
     * @return True if upload photo button should be shown to user.
     */
    public static boolean isUploadPhotoEnabled() {
        // Both values are computed before combining, so the treatment is read even when the config
        // flag is off.
        boolean isConfigEnabled =
                ConfigUtils.isEnabled(ScanItApplication.getInstance().getContext(), R.string.config_uploadPhoto);
        boolean isTreatmentEnabled =
                isFeatureT1Enabled(Weblab.A9VS_UPLOAD_PHOTO.getWeblab().getTreatmentAssignment());

        return isConfigEnabled && isTreatmentEnabled;
    }

    /**
     * Records the trigger that for the Upload Photo experiment
     */
    public static void recordUploadPhotoFlow() {
        Weblab.A9VS_UPLOAD_PHOTO.getWeblab().recordTrigger();
    }

    /**
     * Checks if PISA support is enabled or not
     * @param context
     *            Context from which the hosting activity can be delivered
     * @return true if PISA support is on
     */

    public static boolean isPisaLookupEnabled(final Context context) {
        // With the config flag on, the || short-circuits and the weblab call, with its trigger,
        // never runs.
        return ConfigUtils.isEnabled(context, R.string.config_pisaSupport)
                || isFeatureT1Enabled(Weblab.A9VS_PISA_CN.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Check if Image Match is supported by this marketplace.
     * @param context The Context used for determining the supported ITM marketplaces.
     * @return true if Image Match is marketplace enabled.
     */
    public static boolean isImageMatchEnabled(final Context context) {
        // Same short-circuit as the PISA check: the weblab is consulted only when the config flag
        // is off.
        return ConfigUtils.isEnabled(context, R.string.config_imageMatch)
                || isFeatureT1Enabled(Weblab.A9VS_IM_CN.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }
}
