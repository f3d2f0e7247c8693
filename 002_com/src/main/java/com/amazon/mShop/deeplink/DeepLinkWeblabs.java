/*
 * Answers feature checks by reading experiment treatments from the WeblabService obtained through
 * ShopKitProvider, passing "C" as the default. Every method fetches the service and the treatment
 * again on each call. The boolean checks return true only when the treatment exactly matches their
 * expected value. getDlActivityExecutorWeblabTreatment returns the raw string instead. Two methods
 * use the with-trigger lookup, and the rest use the without-trigger one.
 */
package com.amazon.mShop.deeplink;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

public class DeepLinkWeblabs {

    /**
     * True for T1, T2 or T3 of the same experiment, and false for "C" or any other value. Each
     * helper reads the treatment separately, so up to three lookups happen.
     */
    public static boolean isUseRefTagNoUnderscoreTagEnabled() {
        return isUseRefTagNoUnderscorePrependEnabled()
                || isUseRefTagNoUnderscoreAppendEnabled()
                || isUseRefTagAndRefTagUnderscoreAppendEnabled();
    }

    public static boolean isUseRefTagNoUnderscorePrependEnabled() {
        final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger(
                "MSHOP_ANDROID_MGF_DL_REFTAG_FIX_485905",
                "C"
        );
        // Comparing from the literal side means a null treatment returns false instead of
        // throwing.
        return "T1".equals(treatment);
    }

    public static boolean isUseRefTagNoUnderscoreAppendEnabled() {
        final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger(
                "MSHOP_ANDROID_MGF_DL_REFTAG_FIX_485905",
                "C"
        );
        return "T2".equals(treatment);
    }

    public static boolean isUseRefTagAndRefTagUnderscoreAppendEnabled() {
        final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger(
                "MSHOP_ANDROID_MGF_DL_REFTAG_FIX_485905",
                "C"
        );
        return "T3".equals(treatment);
    }

    public static boolean isMShopMAPATBSSOSupported() {
        final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger(
                "MSHOP_MAP_ATBSSO_ANDROID_521161",
                "C"
        );
        return "T1".equals(treatment);
    }

    public static boolean isNoLoPSwitchDeepLinkEnabled() {
        final String experimentName = "NO_LOP_SWITCH_DEEPLINK_ANDROID_521735";
        final String controlTreatment = "C";
        final String treatmentT1 = "T1";

        // Unlike the ref-tag and ATBSSO checks, this one uses the with-trigger lookup.
        return treatmentT1.equals(
                ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(
                        experimentName,
                        controlTreatment
                )
        );
    }

    public static boolean isMinervaMetricsEnabled() {
        final String experimentName = "MSHOP_ANDROID_DL_MINERVA_625585";
        final String controlTreatment = "C";
        final String treatmentT1 = "T1";
        return treatmentT1.equals(
                ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithoutTrigger(
                        experimentName,
                        controlTreatment
                )
        );
    }

    public static String getDlActivityExecutorWeblabTreatment() {
        final String experimentName = "MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR_634215";
        final String controlTreatment = "C";

        // Returns the treatment unchanged, so callers must compare it themselves.
        return ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(experimentName, controlTreatment);
    }
}
