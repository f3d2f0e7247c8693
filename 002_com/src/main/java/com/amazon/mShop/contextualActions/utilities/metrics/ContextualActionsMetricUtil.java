/*
 * Maps a metric kind and a page type string to the refmarker string to log. getMetricRefmarker
 * picks one private helper per kind, and each helper switches on the page type. For "DetailPage",
 * the action bar weblab also decides the result: a treatment other than "C" picks an action bar
 * refmarker by treatment name, and "C" picks a fixed floating button refmarker. The other three
 * page types each map to one constant per kind. No state is kept, and the weblab is read again on
 * every DetailPage lookup.
 */
package com.amazon.mShop.contextualActions.utilities.metrics;

import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;

/**
 * Util class that provides refmarkers for metrics based on the type and pageType of the metric.
 */
public class ContextualActionsMetricUtil {

    /**
     * Get refmarker based on metric type and page type.
     * @param metricType Type of metric. Can be BTT_IMP={@link ContextualActionsMetricType#BTT_IMP}, BTT_TAP={@link ContextualActionsMetricType#BTT_TAP} and BTT_TAPPED_DEPTH={@link ContextualActionsMetricType#BTT_TAPPED_DEPTH}
     * @param pageType ContextualActions page type where the metric is getting generated.
     * @return refmarker for this metric
     */
    public static String getMetricRefmarker(final ContextualActionsMetricType metricType, final String pageType) {
        // Null inputs return null before either switch, because switching on a null enum or String
        // throws a NullPointerException.
        if (pageType == null || metricType == null) {
            return null;
        }

        switch (metricType) {
            case BTT_IMP: return getBttImpressionRefmarker(pageType);
            case BTT_TAP: return getBttTapRefmarker(pageType);
            case BTT_TAPPED_DEPTH: return getBttTappedDepthRefmarker(pageType);
        }

        // Reached only if a constant is added to the enum without a case here, since all three
        // current constants return above.
        return null;
    }

    private static String getBttImpressionRefmarker(final String pageType) {
        switch (pageType) {
            // Example: with action bar treatment "T2", BTT_IMP on "DetailPage" yields
            // ACTION_BAR_BACK_TO_TOP_IMPRESSION_T2; with treatment "C", isActionBarEnabled is
            // false and BACK_TO_TOP_FAB_IMPRESSION is returned.
            case "DetailPage":
                if (ContextualActionsWeblabUtil.isActionBarEnabled()) {
                    final String treatment = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
                    switch (treatment) {
                        case "T1": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_IMPRESSION_T1;
                        case "T2": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_IMPRESSION_T2;
                        case "T3": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_IMPRESSION_T3;
                        case "T4": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_IMPRESSION_T4;
                        // An unrecognised treatment gives an empty string rather than null;
                        // ContextualActionsMetricsLogger.logRefMarker drops both through its
                        // TextUtils.isEmpty check.
                        default: return "";
                    }
                } else {
                    return ContextualActionsMetricNames.BACK_TO_TOP_FAB_IMPRESSION;
                }
            case "RetailCart":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_CART_IMPRESSION;
            case "Gateway":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_GW_IMPRESSION;
            case "BuyAgain":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_BYA_IMPRESSION;
        }

        // Any page type other than the four listed, matched case-sensitively, gives null.
        return null;
    }

    /**
     * Follows the same page and treatment rules as the impression helper but returns tap
     * refmarkers.
     */
    private static String getBttTapRefmarker(final String pageType) {
        switch (pageType) {
            case "DetailPage":
                if (ContextualActionsWeblabUtil.isActionBarEnabled()) {
                    final String treatment = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
                    switch (treatment) {
                        case "T1": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_T1;
                        case "T2": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_T2;
                        case "T3": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_T3;
                        case "T4": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_T4;
                        default: return "";
                    }
                } else {
                    return ContextualActionsMetricNames.BACK_TO_TOP_FAB_TAPPED;
                }
            case "RetailCart":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_CART_TAPPED;
            case "Gateway":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_GW_TAPPED;
            case "BuyAgain":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_BYA_TAPPED;
        }

        return null;
    }

    /**
     * Example: "RetailCart" yields BACK_TO_TOP_FAB_CART_TAPPED_DEPTH, while "DetailPage" goes
     * through the public weblab-aware method below.
     */
    private static String getBttTappedDepthRefmarker(final String pageType) {
        switch (pageType) {
            case "DetailPage":
                return getBttTappedDepthRefMarketOnDetailPge();
            case "RetailCart":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_CART_TAPPED_DEPTH;
            case "Gateway":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_GW_TAPPED_DEPTH;
            case "BuyAgain":
                return ContextualActionsMetricNames.BACK_TO_TOP_FAB_BYA_TAPPED_DEPTH;
        }

        return null;
    }

    /**
     * Returns the back to top tapped depth refmarker on the detail page based on treatment
     */
    public static String getBttTappedDepthRefMarketOnDetailPge() {
        // Applies the same DetailPage rule as the other helpers: a non-"C" treatment picks the T1
        // to T4 depth refmarker or "" for any other name, and "C" falls through to the floating
        // button depth refmarker.
        if (ContextualActionsWeblabUtil.isActionBarEnabled()) {
            final String treatment = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
            switch (treatment) {
                case "T1": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T1;
                case "T2": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T2;
                case "T3": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T3;
                case "T4": return ContextualActionsMetricNames.ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T4;
                default: return "";
            }
        }
        return ContextualActionsMetricNames.BACK_TO_TOP_FAB_TAPPED_DEPTH;
    }

    /**
     * Types of metrics we are sending.
     */
    public enum ContextualActionsMetricType {
        /**
         * These are the kinds getMetricRefmarker switches on; a new constant needs its own case
         * and helper there, or getMetricRefmarker returns null for it.
         */
        BTT_IMP,
        BTT_TAP,
        BTT_TAPPED_DEPTH
    }
}
