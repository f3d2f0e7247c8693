package com.amazon.mShop.contextualActions.utilities.weblab;

import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.contextualActions.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Util class that provides functionality for checking weblab triggers and treatments for contextual actions weblabs
 *
 */
public class ContextualActionsWeblabUtil {

    /**
     * Reads without triggering. Any treatment other than exactly "C" counts as enabled, including
     * treatments this class never names.
     */
    public static boolean isActionBarEnabled() {
        String treatment = Weblabs.getWeblab(R.id.AXIOM_ACTION_BAR_DP_ANDROID).getTreatment();
        return !"C".equals(treatment);
    }

    /**
     * Used when Weblab is in TM and so we need triggerAndGetTreatment
     */
    public static boolean isActionBarEnabledAndTriggered() {
        // Same test as isActionBarEnabled, but it also triggers the weblab.
        String treatment = Weblabs.getWeblab(R.id.AXIOM_ACTION_BAR_DP_ANDROID).triggerAndGetTreatment();
        return !"C".equals(treatment);
    }

    /**
     * By treatment, back to top is on for T1 to T3, the price and Prime badge for T2 to T4, and
     * Buy Now for T3 and T4. C has none of them. An unknown treatment gets back to top and the
     * badge but not Buy Now.
     */
    public static boolean isBTTEnabledForActionBar() {
        String treatment = Weblabs.getWeblab(R.id.AXIOM_ACTION_BAR_DP_ANDROID).getTreatment();
        if ("T4".equals(treatment) || "C".equals(treatment)) {
            return false;
        }
        return true;
    }

    public static boolean isPriceAndPrimeBadgeEnabledForActionBar() {
        String treatment = Weblabs.getWeblab(R.id.AXIOM_ACTION_BAR_DP_ANDROID).getTreatment();
        if ("T1".equals(treatment) || "C".equals(treatment)) {
            return false;
        }
        return true;
    }

    public static boolean isBuyNowEnabledForActionBar() {
        String treatment = Weblabs.getWeblab(R.id.AXIOM_ACTION_BAR_DP_ANDROID).getTreatment();
        if ("T3".equals(treatment) || "T4".equals(treatment)) {
            return true;
        }
        return false;
    }

    /**
     * Check if contextual actions is enabled as per weblab.
     */
    public static boolean isContextualActionsEnabled() {
        // Only an exact "T1" enables this. The match is case-sensitive, unlike the checks below
        // that use equalsIgnoreCase.
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS).getTreatment();
        return "T1".equals(treatment);
    }

    /**
     * Check if contextual actions for CXI is enabled as per weblab.
     * @return true if weblab treatment is T1 else false.
     */
    public static boolean isContextualActionsForCXIEnabled() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI).getTreatment();
        return "T1".equals(treatment);
    }

    /**
     * Check if contextual actions is enabled for tablets as per weblab.
     */
    public static boolean isContextualActionsEnabledForTablets() {
        // Triggers the weblab on every call. Any treatment other than C, in either case, counts as
        // enabled.
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_TABLET).triggerAndGetTreatment();
        return !"C".equalsIgnoreCase(treatment);
    }

    /**
     * Check if consult a friend is enabled as per weblab.
     */
    public static boolean isConsultAFriendEnabled() {
        String treatment = Weblabs.getWeblab(R.id.AXIOM_CONSULT_A_FRIEND_GATING_ANDROID).getTreatment();
        return "T1".equals(treatment);
    }

    /**
     * Check if back to top feature is enabled as per weblab.
     * @return true if the weblab treatment is not control else false
     */
    public static boolean isBttEnabledOnDetailPage() {
        // Triggers on every call. This is separate from the action bar weblab that decides the
        // detail page refmarkers.
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CAS_BACK_TO_TOP).triggerAndGetTreatment();
        return !"C".equalsIgnoreCase(treatment);
    }

    /**
     * Check if the entire sharing fab experience is enabled as per weblab.
     * @return true if entire fab weblab is T1 else false
     */
    public static boolean isShareExperienceEnabled() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_SHARE_FEATURE_GUARD).getTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * Should use URL based web subnav page detection
     */
    public static boolean shouldUseURLBasedWebSubnavPageDetection() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_STICKY_WEB_SUBNAV_FIX).getTreatment();
        return "T1".equals(treatment);
    }

    /**
     * check if the fab treatment is enabled by triggering the weblab
     *
     * @return returns the treatment that the user is opted into
     */
    public static String getSaveFabWeblabTreatmentAndTrigger() {
        // Returned unchanged, so callers compare the string themselves. The weblab is triggered on
        // every call.
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_SAVE_FAB_WEBLAB).triggerAndGetTreatment();
        return treatment;
    }

    /**
     * Checks if fab container representing the list bottom sheet should be attached or not
     * @return true if the treatment is T1
     */
    public static boolean shouldAttachFabContainer() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB).getTreatment();
        return "T1".equals(treatment);
    }

    /**
     * Checks if the contextual actions CXI, contextual actions and fab container weblabs are all enabled
     * @return true if all three treatments are T1
     */
    public static boolean isContextualActionsExperienceEnabled() {
        // All three must be exactly T1. None of them is triggered, and evaluation stops at the
        // first treatment that is not T1.
        return "T1".equals(
                getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_CXI))
                &&
                "T1".equals(
                        getTreatment(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS))
                &&
                "T1".equals(
                        getTreatment(R.id.APPX_ANDROID_FAB_CONTAINER_WEBLAB));
    }

    /**
     * Check if back to top feature is enabled as per weblab on GW page.
     * @return true if the weblab treatment is T1 else false
     */
    public static boolean isBttEnabledOnGateWayPage() {
        // Triggers on every call. Only T1 enables this, in either case.
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_FAB_BTT_ON_GATEWAY).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * getBttTreatmentOnCartPageWithoutTriggering
     * @return current btt on cart page treatment
     */
    public static String getBttTreatmentOnCartPageWithoutTriggering() {
        // Reads without triggering, unlike isBttEnabledOnCartPage, which triggers the same weblab.
        String treatment = Weblabs.getWeblab(R.id.APPX_FAB_BTT_CART_PAGE_WEBLAB).getTreatment();
        return treatment;
    }

    /**
     * Triggers the btt on cart page weblab and checks if btt is enabled there
     */
    public static boolean isBttEnabledOnCartPage() {
        String treatment = Weblabs.getWeblab(R.id.APPX_FAB_BTT_CART_PAGE_WEBLAB).triggerAndGetTreatment();
        // T1 and T2 both count as enabled. Any other treatment, including C, does not.
        return ("T1".equals(treatment) ||
                "T2".equals(treatment));
    }

    /**
     * Should we use the Appearance Coordinator.
     * @return true if T1
     */
    public static boolean isAppearanceCoordinatorWeblabT1() {
        String treatment = Weblabs.getWeblab(R.id.APPX_CONTEXTUAL_ACTIONS_FAB_APPEARANCE_COORDINATOR_ANDROID).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * Returns the status of a weblab about whether or not we should use isLoadState to show Save Fab for
     * Twister visible modules instead of using combination of loadState and visibility state
     *
     * @return true if T1
     */
    public static boolean shouldUseLoadStateForSaveFabOnTwisterWorkflow() {
        String treatment = Weblabs.getWeblab(R.id.APPX_SAVE_TWISTER_LOAD_ANDRD).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * Should the heart icon tapped state animate on SaveFab
     * @return true if T1
     */
    public static boolean isHeartingAnimationEnabledOnSaveFab() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_HEART_ANIMATION).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * Get the current treatment for given weblab id.
     * @param weblabId weblab id as int
     */
    public static String getCurrentTreatment(int weblabId) {
        // Public access to the non-triggering read, used for the action bar refmarker lookups.
        return getTreatment(weblabId);
    }

    private static String getTreatment(int weblabId) {
        return Weblabs.getWeblab(weblabId).getTreatment();
    }

    /**
     * Get the current treatment and trigger the weblab for the given weblab id.
     * @param weblabId weblab id as int
     */
    public static String getTreatmentAndTrigger(int weblabId) {
        // Unlike getCurrentTreatment, this triggers the weblab on every call.
        return Weblabs.getWeblab(weblabId).triggerAndGetTreatment();
    }

    /**
     * is mitra ppc ui adjustment weblab enabled
     * @return true if T1 else false
     */
    public static boolean isMitraPPCUIAdjustmentEnabled() {
        String treatment = Weblabs.getWeblab(R.id.APPX_MITRA_PPC_SUPPORT_UI_ADJUSTMENT).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * should the ai ds sparkle adjustment be enabled
     * @return true if T1 else false
     */
    public static boolean isAidsSparklesAdjustmentEnabled() {
        String treatment = Weblabs.getWeblab(R.id.AXF_AIDS_SPARKLES_BAR_GATING_ANDROID).triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * is Fab margin update weblab enabled
     * @return true if the treatment is not control else false
     */
    public static boolean isFabMarginUpdateEnabled() {
        String treatment = Weblabs.getWeblab((R.id.APPX_CONTEXTUAL_ACTIONS_FAB_MARGIN_ANDROID)).triggerAndGetTreatment();
        // Enabled for any treatment other than C, in either case.
        return !"C".equalsIgnoreCase(treatment);
    }

    /**
     * should toggle fab visibility api be enabled
     * @return true if the treatment is not control else false
     */
    public static boolean isToggleFabVisibilityAPIEnable() {
        String treatment = Weblabs.getWeblab(R.id.APPX_LISTEN_AWAY_TEAM_API_ANDROID).triggerAndGetTreatment();
        return !"C".equalsIgnoreCase(treatment);
    }

    /**
     * checks if the bottom search bar is enabled
     * @return true if the bottom search bar service reports it as enabled
     */
    public static boolean isJumperSearchBarEnabled() {
        // Decided by the bottom search bar service rather than by a weblab.
        return ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled();
    }

    /**
     * checks if the add to cart Fab is enabled
     * @return always true
     */
    public static boolean isAddToCartFabEnabled() {
        // Not gated by any weblab.
        return true;
    }
}
