/*
 * Static feature-flag accessors: each method fetches a weblab treatment string and either maps it
 * to a boolean or returns it raw. Lookups take one of two routes: Weblabs.getWeblab with a
 * resource id (triggerAndGetTreatment or getTreatment), or the WeblabService from ShopKitProvider
 * with a string weblab name and "C" as the second argument. The class holds no mutable state, so
 * each accessor that looks up a treatment does so again on every call. The get...Treatment methods
 * pair with is...Enabled(String) methods, so a single fetched value can be tested several ways.
 */
package com.amazon.mShop.weblab;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;

/**
 * Helper class for the Weblab
 */
public class WeblabHelper {

    /**
     * Treatments of NAVX_CELNAV_PD23_ANDROID_644710 that isCelNavFeatureEnabled accepts: this one
     * directly, and the T3 one below through isCelNavWeblabinT3Treatment.
     */
    private static final String CELNAV_ENABLE_TREATMENT = "T2";
    private static final String CELNAV_ENABLE_TREATMENT_V2 = "T3";

    public static boolean isCRMEnabled() {
        // Only "T1" counts as enabled. Any other value, including "C" or null, yields false
        // because the equals call is made on the literal.
        return "T1".equals(
                Weblabs.getWeblab(R.id.APPX_ANDROID_CRM_289667).triggerAndGetTreatment());
    }

    public static boolean isLensDiscoverExperimentEnabled() {
        return "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("LENS_CHROME_DISCOVERY_548453", "C"));
    }

    public static boolean isSoftKeyboardDetectorRefactorEnabled() {
        return "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("NAVX_SOFTKEYB_DETECT_REFAC_454266", "C"));
    }

    public static boolean isInspireTabEnabled() {
        // Both T2 and T3 enable the tab. This reuses getInspireTabWeblabTreatment so the boolean
        // and the raw value come from the same WeblabService call with the same arguments.
        final String treatment = getInspireTabWeblabTreatment();
        return ("T2".equals(treatment)
                || "T3".equals(treatment));
    }

    public static String getInspireTabWeblabTreatment() {
        return ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("NAVX_INSPIRE_TAB_ANDROID_416022", "C");
    }

    public static boolean isInspireTabDarkModeEnabled() {
        return "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("NAVX_DARK_MODE_INSPIRE_ANDROID_487825", "C"));
    }

    public static boolean isInspireFeaturePrewarmEnabled() {
        return "T2".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("NAVX_INSPIRE_PREWARM_FEATURE_ANDROID_536400", "C"));
    }

    public static boolean isInspireGatingWeblabEnabled() {
        return "T2".equals(
                Weblabs.getWeblab(R.id.NAVX_INSPIRE_GATING_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isInspireSignInWeblabEnabled() {
        return "T1".equals(
                Weblabs.getWeblab(R.id.INSPIRE_TAB_SIGNIN_PAGE_ANDROID).triggerAndGetTreatment());
    }

    /**
     * Returns the raw treatment so a caller can fetch once and pass it to
     * isInspireIconAnimationEnabled.
     */
    public static String getInspireIconAnimationTreatmentWithTrigger() {
        return ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("NAVX_INSPIRE_TAB_ANIMATION_ANDROID_615686", "C");
    }

    public static boolean isInspireIconAnimationEnabled(final String treatment) {
        // T1 to T4 and T7 enable the animation. Any other value, such as "C", "T5" or null, falls
        // through to false because the list holds no null.
        if (Arrays.asList("T1",
                "T2",
                "T3",
                "T4",
                "T7").contains(treatment)) {
            return true;
        }
        return false;
    }

    public static String getContextSwitcherIconAnimationTreatmentWithTrigger() {
        return ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("A2I_CONTEXT_SWITCHER_TAB_ICON_ANIMATION_ANDROID_648070", "C");
    }

    /**
     * Treatments overlap with isContextSwitcherIconChangeEnabled: T2 turns on both animation and
     * icon change, T7 only animation, and T1 only icon change.
     */
    public static boolean isContextSwitcherIconAnimationEnabled(final String treatment) {
        if (Arrays.asList("T2",
                "T7").contains(treatment)) {
            return true;
        }
        return false;
    }

    public static boolean isContextSwitcherIconChangeEnabled(final String treatment) {
        if (Arrays.asList("T1",
                "T2").contains(treatment)) {
            return true;
        }
        return false;
    }

    public static boolean isHomepageRefreshEnabled() {
        // Reads the same weblab as the next two methods, but through triggerAndGetTreatment,
        // whereas they use getTreatment.
        return "T1".equals(
                Weblabs.getWeblab(R.id.NAVX_HOMEPAGE_REFRESH_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isHomepageRefreshEnabledTreatment() {
        return "T1".equals(
                Weblabs.getWeblab(R.id.NAVX_HOMEPAGE_REFRESH_ANDROID).getTreatment());
    }

    public static boolean isHomepageRefreshDisabledTreatment() {
        // Not the complement of isHomepageRefreshEnabledTreatment: a value such as "T2" makes both
        // methods return false.
        return "C".equals(
                Weblabs.getWeblab(R.id.NAVX_HOMEPAGE_REFRESH_ANDROID).getTreatment());
    }

    public static boolean isDanglingPageFixEnabled() {
        return "T1".equals(Weblabs.getWeblab(R.id.NAVX_DANGLING_RDC_PAGE_FIX_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isCustomNavOnAmazonLiveHomeEnabled() {
        return "T2".equals(Weblabs.getWeblab(R.id.NAVX_CUSTOM_NAV_AMAZON_LIVE_HOME_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isAutoHideBottomTabsOnAllNonSsnapPagesEnabled() {
        String treatment = Weblabs.getWeblab(R.id.NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES).triggerAndGetTreatment();
        // T2 and T3 both enable auto-hide. getAutoHideBottomTabsOnNonSsnapPagesTreatment exposes
        // the raw value so callers can tell the two apart.
        return "T2".equals(treatment) ||
                "T3".equals(treatment);
    }

    public static String getAutoHideBottomTabsOnNonSsnapPagesTreatment() {
        return Weblabs.getWeblab(R.id.NAVX_AUTOHIDE_BOTTOM_TABS_ALL_NON_SSNAP_PAGES).triggerAndGetTreatment();
    }

    public static boolean isCelNavFeatureEnabled() {
        boolean isInExtendedWeblabScope = false;
        // Beta builds need only the PD23 weblab in T3 or T2. Other builds also need
        // PD_DO_CODE_334337 in T1. For example, PD23=T2 with DO_CODE=C returns true on beta and
        // false otherwise. Either branch may query PD23 twice, once here through
        // isCelNavWeblabinT3Treatment and once for T2.
        if(GNOUtils.isBeta()){
            isInExtendedWeblabScope = isCelNavWeblabinT3Treatment() ||
                    CELNAV_ENABLE_TREATMENT.equals(ShopKitProvider
                            .getService(WeblabService.class)
                            .getTreatmentWithTrigger("NAVX_CELNAV_PD23_ANDROID_644710", "C")); //treatments are enabled, regardless of doCode weblab
        }else{
            isInExtendedWeblabScope =  isCelNavWeblabinT3Treatment() ||
                    CELNAV_ENABLE_TREATMENT.equals(ShopKitProvider
                            .getService(WeblabService.class)
                            .getTreatmentWithTrigger("NAVX_CELNAV_PD23_ANDROID_644710", "C"));
            if (isInExtendedWeblabScope){ //treatments are enabled and doCode is active
                // Evaluated only when the PD23 check passed, so DO_CODE is not queried for users
                // outside those treatments.
                isInExtendedWeblabScope = "T1".equals(ShopKitProvider
                        .getService(WeblabService.class)
                        .getTreatmentWithTrigger("PD_DO_CODE_334337", "C"));
            }
        }
        return  isInExtendedWeblabScope;
    }

    public static boolean isCelNavWeblabinT3Treatment() {
        return CELNAV_ENABLE_TREATMENT_V2.equals(ShopKitProvider
                .getService(WeblabService.class)
                .getTreatmentWithTrigger("NAVX_CELNAV_PD23_ANDROID_644710", "C"));
    }

    public static boolean isNavxCelNavT5Enabled() {
        return false;
    }

    public static boolean isSkinConfigModificationWeblabEnabled() {
        return "T1".equals(Weblabs.getWeblab(R.id.NAVX_SKINCONFIG_UPDATE_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isChangeDefaultSearchBoxTextEnabled() {
        return "T2".equals(Weblabs.getWeblab(R.id.NAVX_DEFAULT_SEARCH_TEXT_ANDROID).triggerAndGetTreatment());
    }

    public static boolean isNavxCoreMetricsMinervaMigrationEnabled() {
        return "T1"
                .equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("NAVX_CORE_METRICS_MINERVA_MIGRATION_ANDRIOD_656806", "C"));
    }

    public static boolean isDetailPageWhiteChromeEnabled() {
        // Shares its weblab with isDetailPageGlowBarDisabled: T1 gives white chrome only, T2
        // disables only the glow bar, and T3 does both.
        String result = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("A2I_DETAILPAGE_CHROMELESS_ANDROID_594188", "C");
        return "T1".equals(result) || "T3".equals(result);
    }

    public static boolean isDetailPageGlowBarDisabled() {
        String result = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("A2I_DETAILPAGE_CHROMELESS_ANDROID_594188", "C");
        return "T2".equals(result) || "T3".equals(result);
    }

    public static boolean isBottomTabLabelsEnabled() {
        boolean showLabels = false;
        // Uses getServiceOrNull and checks for null, so a missing service yields false instead of
        // a lookup.
        final WeblabService weblabService = ShopKitProvider.getServiceOrNull(WeblabService.class);
        // Only the blendersPride, betaProgram and patron flavors can show labels. Other flavors
        // return false without querying the weblab.
        if (Arrays.asList("blendersPride", "betaProgram", "patron").contains(GNOUtils.getCurrentFlavor()) && weblabService != null) {
            final String result = weblabService.getTreatmentAndCacheForAppStartWithTrigger("A2I_BOTTOM_TAB_LABELS_ANDROID_544819", "C");
            // T2, T3 and T4 all show labels. For example, flavor "patron" with treatment T3 gives
            // true, and the same treatment on any other flavor gives false.
            if ("T2".equals(result) || "T3".equals(result) || "T4".equals(result)) {
                showLabels = true;
            }
        }
        return showLabels;
    }

    public static String getBottomTabLabelsTreatment() {
        // Reads the same weblab as isBottomTabLabelsEnabled, but through the WithoutTrigger
        // variant and with no flavor check.
        return ShopKitProvider.getServiceOrNull(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger("A2I_BOTTOM_TAB_LABELS_ANDROID_544819", "C");
    }

    public static boolean isSearchBarAtBottomWeblabEnabled() {
        // Reads through getSearchBarAtBottomTreatment, the WithoutTrigger variant.
        // triggerSearchBarAtBottomWeblab reads the same weblab through the WithTrigger variant and
        // applies the same T2/T3 rule.
        final String result = getSearchBarAtBottomTreatment();
        return "T2".equals(result) || "T3".equals(result);
    }

    public static boolean triggerSearchBarAtBottomWeblab() {
        final String result = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("CJ_NAVX_JUMPER_BOTTOM_SEARCH_ANDROID_654305", "C");
        return "T2".equals(result) || "T3".equals(result);
    }

    public static boolean triggerSearchBarAtBottomAASessionBasedWeblab() {
        // This weblab and the customer-based one below are separate weblabs that apply the same
        // T2/T3 rule as the bottom-search weblab.
        final String result = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("CJ_NAVX_JUMPER_AA_SESSION_ANDROID_683084", "C");
        return "T2".equals(result) || "T3".equals(result);
    }

    public static boolean triggerSearchBarAtBottomAACustomerBasedWeblab() {
        final String result = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("CJ_NAVX_JUMPER_AA_CUSTOMER_ANDROID_683086", "C");
        return "T2".equals(result) || "T3".equals(result);
    }

    public static String getSearchBarAtBottomTreatment() {
        return ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger("CJ_NAVX_JUMPER_BOTTOM_SEARCH_ANDROID_654305", "C");
    }

    public static boolean isInspireRoutingRuleEnabled() {
        return "T1"
                .equals(ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("INSPIRE_ANDROID_SHARE_ROUTING_RULE_656849", "C"));
    }

    public static boolean isBuyAgainTabEnabled() {
        // T1 and T2 enable the tab. getBuyAgainTabWeblabTreatment exposes the raw value for
        // callers that distinguish them.
        final String treatment = getBuyAgainTabWeblabTreatment();
        return "T1".equals(treatment)
                || "T2".equals(treatment);
    }

    public static String getBuyAgainTabWeblabTreatment() {
        return ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("P13N_BAE_V_BOTTOMTAB_ANDROID_660276", "C");
    }

}
