/*
 * Holds the string names that Contextual Actions code logs as ref markers and timers. Plain names
 * are logged as written. Names ending in "_%d" are format patterns that take one integer, and the
 * save names are built from a shared prefix when the class initializes.
 * ContextualActionsMetricsLogger.logRefMarkerWithCXISuffix appends "_cxi" to any of them in the
 * CXI experience, so "axf_share_tap" is logged there as "axf_share_tap_cxi".
 */
package com.amazon.mShop.contextualActions;

/**
 * A class to contain metrics names for Contextual Actions.
 */
public final class ContextualActionsMetricNames {

    /**
     * Prefix for save fab metrics
     */
    public static String SAVE_FAB_PREFIX = "axf_sv_";

    /**
     * Markers for impression, click
     */
    public static String BACK_TO_TOP_FAB_TAPPED = "axf_btt_tap";
    /**
     * A pattern, not a finished name: String.format(BACK_TO_TOP_FAB_TAPPED_DEPTH, 4) gives
     * "axf_btt_dpth_4". logRefMarker only checks for an empty string, so passing the pattern
     * unformatted logs the literal "%d".
     */
    public static String BACK_TO_TOP_FAB_TAPPED_DEPTH = "axf_btt_dpth_%d";
    public static String BACK_TO_TOP_FAB_IMPRESSION = "axf_btt_imp";

    /**
     * Share Metric Names
     */
    public static String SHARE_FAB_TAP = "axf_share_tap";
    /**
     * The share names take no prefix field, though all three start with "axf_share_".
     */
    public static String SHARE_FAB_IMPRESSION = "axf_share_imp";
    public static String SHARE_FAB_ERROR = "axf_share_error";

    /* Save FAB Metrics */
    public static String SAVE_FAB_TAP = SAVE_FAB_PREFIX +"fab_tap";
    /**
     * Each save name is concatenated once, at class initialization, so SAVE_FAB_TAP is
     * "axf_sv_fab_tap", and assigning SAVE_FAB_PREFIX later leaves these values unchanged. The
     * prefix must stay declared above them, because the compiler rejects a forward reference by
     * simple name in a static initializer.
     */
    public static String SAVE_FAB_IMPRESSION = SAVE_FAB_PREFIX +"fab_imp";
    public static String SAVE_FAB_TOAST_TAP = SAVE_FAB_PREFIX + "tst_tap";
    public static String SAVE_FAB_TOAST_IMPRESSION = SAVE_FAB_PREFIX + "tst_imp";
    public static String SAVE_FAB_ERROR_TOAST_IMPRESSION = SAVE_FAB_PREFIX + "err_tst_imp";
    /**
     * When passed to logTimerMetricsWithStartTime, this name is logged with
     * System.currentTimeMillis() minus the start time, so a start 250 ms earlier logs 250 under
     * "axf_sv_fab_lat".
     */
    public static String SAVE_FAB_LOAD_LATENCY = SAVE_FAB_PREFIX + "fab_lat";
    public static String SAVE_FAB_TOAST_LOAD_LATENCY = SAVE_FAB_PREFIX + "fab_tst_lat";
    /**
     * The latency names put "fab_" before the toast part while the impression names do not, so
     * "err_tst_imp" and "fab_err_tst_lat" share no common stem.
     */
    public static String SAVE_FAB_ERROR_TOAST_LOAD_LATENCY = SAVE_FAB_PREFIX + "fab_err_tst_lat";

    /*
     * Markers whose values no file gives: each is its own name; the depth markers, which callers
     * format with the scroll depth, end in "_%d".
     */
    public static String ACTION_BAR_ADD_TO_CART_IMPRESSION_T1 = "ACTION_BAR_ADD_TO_CART_IMPRESSION_T1";
    /**
     * Every ACTION_BAR_ name comes in T1 to T4. The BUY_NOW_ and BUY_NOW_AND_ADD_TO_CART_ names
     * come only in T1 to T3, and the ADD_TO_CART_ names only in T2, so there is, for example, no
     * T4 BUY_NOW name.
     */
    public static String ACTION_BAR_ADD_TO_CART_IMPRESSION_T2 = "ACTION_BAR_ADD_TO_CART_IMPRESSION_T2";
    public static String ACTION_BAR_ADD_TO_CART_IMPRESSION_T3 = "ACTION_BAR_ADD_TO_CART_IMPRESSION_T3";
    public static String ACTION_BAR_ADD_TO_CART_IMPRESSION_T4 = "ACTION_BAR_ADD_TO_CART_IMPRESSION_T4";
    /**
     * With a depth from ContextualActionsUtil.computeScrollDepth, which clamps to 0..10, this
     * pattern yields one of eleven names; depth 10 gives "ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T1_10".
     */
    public static String ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T1 = "ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T1_%d";
    public static String ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T2 = "ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T2_%d";
    public static String ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T3 = "ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T3_%d";
    public static String ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T4 = "ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T4_%d";
    public static String ACTION_BAR_ADD_TO_CART_TAP_T1 = "ACTION_BAR_ADD_TO_CART_TAP_T1";
    public static String ACTION_BAR_ADD_TO_CART_TAP_T2 = "ACTION_BAR_ADD_TO_CART_TAP_T2";
    public static String ACTION_BAR_ADD_TO_CART_TAP_T3 = "ACTION_BAR_ADD_TO_CART_TAP_T3";
    public static String ACTION_BAR_ADD_TO_CART_TAP_T4 = "ACTION_BAR_ADD_TO_CART_TAP_T4";
    public static String ACTION_BAR_BACK_TO_TOP_IMPRESSION_T1 = "ACTION_BAR_BACK_TO_TOP_IMPRESSION_T1";
    public static String ACTION_BAR_BACK_TO_TOP_IMPRESSION_T2 = "ACTION_BAR_BACK_TO_TOP_IMPRESSION_T2";
    public static String ACTION_BAR_BACK_TO_TOP_IMPRESSION_T3 = "ACTION_BAR_BACK_TO_TOP_IMPRESSION_T3";
    public static String ACTION_BAR_BACK_TO_TOP_IMPRESSION_T4 = "ACTION_BAR_BACK_TO_TOP_IMPRESSION_T4";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T1 = "ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T1_%d";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T2 = "ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T2_%d";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T3 = "ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T3_%d";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T4 = "ACTION_BAR_BACK_TO_TOP_TAP_DEPTH_T4_%d";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_T1 = "ACTION_BAR_BACK_TO_TOP_TAP_T1";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_T2 = "ACTION_BAR_BACK_TO_TOP_TAP_T2";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_T3 = "ACTION_BAR_BACK_TO_TOP_TAP_T3";
    public static String ACTION_BAR_BACK_TO_TOP_TAP_T4 = "ACTION_BAR_BACK_TO_TOP_TAP_T4";
    public static String ACTION_BAR_BUY_NOW_IMPRESSION_T1 = "ACTION_BAR_BUY_NOW_IMPRESSION_T1";
    public static String ACTION_BAR_BUY_NOW_IMPRESSION_T2 = "ACTION_BAR_BUY_NOW_IMPRESSION_T2";
    public static String ACTION_BAR_BUY_NOW_IMPRESSION_T3 = "ACTION_BAR_BUY_NOW_IMPRESSION_T3";
    public static String ACTION_BAR_BUY_NOW_IMPRESSION_T4 = "ACTION_BAR_BUY_NOW_IMPRESSION_T4";
    public static String ACTION_BAR_BUY_NOW_TAP_DEPTH_T1 = "ACTION_BAR_BUY_NOW_TAP_DEPTH_T1_%d";
    public static String ACTION_BAR_BUY_NOW_TAP_DEPTH_T2 = "ACTION_BAR_BUY_NOW_TAP_DEPTH_T2_%d";
    public static String ACTION_BAR_BUY_NOW_TAP_DEPTH_T3 = "ACTION_BAR_BUY_NOW_TAP_DEPTH_T3_%d";
    public static String ACTION_BAR_BUY_NOW_TAP_DEPTH_T4 = "ACTION_BAR_BUY_NOW_TAP_DEPTH_T4_%d";
    public static String ACTION_BAR_BUY_NOW_TAP_T1 = "ACTION_BAR_BUY_NOW_TAP_T1";
    public static String ACTION_BAR_BUY_NOW_TAP_T2 = "ACTION_BAR_BUY_NOW_TAP_T2";
    public static String ACTION_BAR_BUY_NOW_TAP_T3 = "ACTION_BAR_BUY_NOW_TAP_T3";
    public static String ACTION_BAR_BUY_NOW_TAP_T4 = "ACTION_BAR_BUY_NOW_TAP_T4";
    /**
     * The dismiss names and the swipe names below have no "_%d" variant, so they carry no depth.
     */
    public static String ACTION_BAR_DISMISS_T1 = "ACTION_BAR_DISMISS_T1";
    public static String ACTION_BAR_DISMISS_T2 = "ACTION_BAR_DISMISS_T2";
    public static String ACTION_BAR_DISMISS_T3 = "ACTION_BAR_DISMISS_T3";
    public static String ACTION_BAR_DISMISS_T4 = "ACTION_BAR_DISMISS_T4";
    /**
     * Worked depth: at density 2, scrollY 3000 px and contentHeight 5000 dp, pxToDp gives
     * (int)(1500 + 0.5) = 1500, then 1500 * 10 / 5000 = 3, so this pattern formats to
     * "ACTION_BAR_IMPRESSION_DEPTH_T1_3".
     */
    public static String ACTION_BAR_IMPRESSION_DEPTH_T1 = "ACTION_BAR_IMPRESSION_DEPTH_T1_%d";
    public static String ACTION_BAR_IMPRESSION_DEPTH_T2 = "ACTION_BAR_IMPRESSION_DEPTH_T2_%d";
    public static String ACTION_BAR_IMPRESSION_DEPTH_T3 = "ACTION_BAR_IMPRESSION_DEPTH_T3_%d";
    public static String ACTION_BAR_IMPRESSION_DEPTH_T4 = "ACTION_BAR_IMPRESSION_DEPTH_T4_%d";
    public static String ACTION_BAR_IMPRESSION_T1 = "ACTION_BAR_IMPRESSION_T1";
    public static String ACTION_BAR_IMPRESSION_T2 = "ACTION_BAR_IMPRESSION_T2";
    public static String ACTION_BAR_IMPRESSION_T3 = "ACTION_BAR_IMPRESSION_T3";
    public static String ACTION_BAR_IMPRESSION_T4 = "ACTION_BAR_IMPRESSION_T4";
    public static String ACTION_BAR_SWIPE_DOWN_T1 = "ACTION_BAR_SWIPE_DOWN_T1";
    public static String ACTION_BAR_SWIPE_DOWN_T2 = "ACTION_BAR_SWIPE_DOWN_T2";
    public static String ACTION_BAR_SWIPE_DOWN_T3 = "ACTION_BAR_SWIPE_DOWN_T3";
    public static String ACTION_BAR_SWIPE_DOWN_T4 = "ACTION_BAR_SWIPE_DOWN_T4";
    public static String ACTION_BAR_SWIPE_UP_T1 = "ACTION_BAR_SWIPE_UP_T1";
    public static String ACTION_BAR_SWIPE_UP_T2 = "ACTION_BAR_SWIPE_UP_T2";
    public static String ACTION_BAR_SWIPE_UP_T3 = "ACTION_BAR_SWIPE_UP_T3";
    public static String ACTION_BAR_SWIPE_UP_T4 = "ACTION_BAR_SWIPE_UP_T4";
    public static String ADD_TO_CART_IMPRESSION_T2 = "ADD_TO_CART_IMPRESSION_T2";
    /**
     * These names say "SHOWN_DEPTH" where the ACTION_BAR_ names say "IMPRESSION_DEPTH", so a
     * search on one word misses the other.
     */
    public static String ADD_TO_CART_SHOWN_DEPTH_T2 = "ADD_TO_CART_SHOWN_DEPTH_T2_%d";
    public static String ADD_TO_CART_TAP_DEPTH_T2 = "ADD_TO_CART_TAP_DEPTH_T2_%d";
    public static String ADD_TO_CART_TAP_T2 = "ADD_TO_CART_TAP_T2";
    /**
     * The back-to-top names split into BYA, CART and GW sets, each with an impression, a tap and a
     * tap-depth name. They are distinct from the "axf_btt_" names above, so the same event can
     * appear under either family.
     */
    public static String BACK_TO_TOP_FAB_BYA_IMPRESSION = "BACK_TO_TOP_FAB_BYA_IMPRESSION";
    public static String BACK_TO_TOP_FAB_BYA_TAPPED = "BACK_TO_TOP_FAB_BYA_TAPPED";
    /**
     * Unlike BACK_TO_TOP_FAB_TAPPED_DEPTH, this pattern keeps the full constant name, so depth 7
     * gives "BACK_TO_TOP_FAB_BYA_TAPPED_DEPTH_7".
     */
    public static String BACK_TO_TOP_FAB_BYA_TAPPED_DEPTH = "BACK_TO_TOP_FAB_BYA_TAPPED_DEPTH_%d";
    public static String BACK_TO_TOP_FAB_CART_IMPRESSION = "BACK_TO_TOP_FAB_CART_IMPRESSION";
    public static String BACK_TO_TOP_FAB_CART_TAPPED = "BACK_TO_TOP_FAB_CART_TAPPED";
    public static String BACK_TO_TOP_FAB_CART_TAPPED_DEPTH = "BACK_TO_TOP_FAB_CART_TAPPED_DEPTH_%d";
    public static String BACK_TO_TOP_FAB_GW_IMPRESSION = "BACK_TO_TOP_FAB_GW_IMPRESSION";
    public static String BACK_TO_TOP_FAB_GW_TAPPED = "BACK_TO_TOP_FAB_GW_TAPPED";
    public static String BACK_TO_TOP_FAB_GW_TAPPED_DEPTH = "BACK_TO_TOP_FAB_GW_TAPPED_DEPTH_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T1 = "BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T1";
    public static String BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T2 = "BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T2";
    public static String BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T3 = "BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T3";
    /**
     * The shown-depth patterns pair with the impression names above, just as the tap-depth
     * patterns pair with the tap names.
     */
    public static String BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T1 = "BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T1_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T2 = "BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T2_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T3 = "BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T3_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T1 = "BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T1_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T2 = "BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T2_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T3 = "BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T3_%d";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_T1 = "BUY_NOW_AND_ADD_TO_CART_TAP_T1";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_T2 = "BUY_NOW_AND_ADD_TO_CART_TAP_T2";
    public static String BUY_NOW_AND_ADD_TO_CART_TAP_T3 = "BUY_NOW_AND_ADD_TO_CART_TAP_T3";
    public static String BUY_NOW_IMPRESSION_T1 = "BUY_NOW_IMPRESSION_T1";
    public static String BUY_NOW_IMPRESSION_T2 = "BUY_NOW_IMPRESSION_T2";
    public static String BUY_NOW_IMPRESSION_T3 = "BUY_NOW_IMPRESSION_T3";
    /**
     * computeScrollDepth returns 0 when contentHeight is zero or negative, so a name formatted
     * from it then ends in "_0", the same as for a page scrolled to the top.
     */
    public static String BUY_NOW_SHOWN_DEPTH_T1 = "BUY_NOW_SHOWN_DEPTH_T1_%d";
    public static String BUY_NOW_SHOWN_DEPTH_T2 = "BUY_NOW_SHOWN_DEPTH_T2_%d";
    public static String BUY_NOW_SHOWN_DEPTH_T3 = "BUY_NOW_SHOWN_DEPTH_T3_%d";
    public static String BUY_NOW_TAP_DEPTH_T1 = "BUY_NOW_TAP_DEPTH_T1_%d";
    public static String BUY_NOW_TAP_DEPTH_T2 = "BUY_NOW_TAP_DEPTH_T2_%d";
    public static String BUY_NOW_TAP_DEPTH_T3 = "BUY_NOW_TAP_DEPTH_T3_%d";
    /**
     * The BUY_NOW_ names without a depth stop at T3, matching the three depth patterns above them.
     */
    public static String BUY_NOW_TAP_T1 = "BUY_NOW_TAP_T1";
    public static String BUY_NOW_TAP_T2 = "BUY_NOW_TAP_T2";
    public static String BUY_NOW_TAP_T3 = "BUY_NOW_TAP_T3";
}
