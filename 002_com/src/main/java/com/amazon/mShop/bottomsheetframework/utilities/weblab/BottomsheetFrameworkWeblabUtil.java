package com.amazon.mShop.bottomsheetframework.utilities.weblab;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.bottomsheetframework.R;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.List;

public class BottomsheetFrameworkWeblabUtil {

    /**
     * The framework is on when any feature that it hosts on the bottom tabs is on: the context
     * switcher (home tab, fifth tab or store modes), Consult a Friend or the cart preview.
     */
    public static boolean isBottomsheetFrameworkEnabled() {
        return isContextSwitcherEnabled()
                || BottomSheetFrameworkUtil.isContextSwitcherAsFifthTabEnabled()
                || isContextSwitcherOnStoreModesEnabled()
                || isConsultAFriendEnabled()
                || (isCartPreviewEnabledBasedOnDismissWeblab() && isCartPreviewEnabledBasedOnMinisheetWeblab());
    }

    public static boolean isConsultAFriendEnabled() {
        // Only T1 enables it; C and every other treatment leave it off.
        String treatment = Weblabs.getWeblab(R.id.AXIOM_CONSULT_A_FRIEND_GATING_ANDROID).triggerAndGetTreatment();
        return "T1".equals(treatment);

    }

    public static boolean isContextSwitcherEnabled() {
        // The gating weblab is checked first, so the experiment weblab is never read for users in
        // gating control.
        String treatment = Weblabs.getWeblab(R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_GATING).triggerAndGetTreatment();
        //control treatment of the gating weblab disables the context switcher
        if ("C".equals(treatment)) {
            return false;
        }

        treatment = Weblabs.getWeblab(R.id.A2I_CONTEXT_SWITCHER_HOME_TAB_ANDROID_EXPERIMENT).triggerAndGetTreatment();

        //context switcher is supported on T1 and T2
        return "T1".equals(treatment)
                || "T2".equals(treatment);
    }

    //To check if the context switcher is enabled on store modes
    public static boolean isContextSwitcherOnStoreModesEnabled() {
        List<String> mShopHomeEnabledFlavourList = Arrays.asList("blendersPride", "betaProgram");
        // Starts as C, so other flavors return false without reading the weblab.
        String treatment = "C";
        if (mShopHomeEnabledFlavourList.contains(BottomSheetFrameworkUtil.getCurrentFlavour())) {
            //and if weblab A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID is T1
            treatment = Weblabs.getWeblab(R.id.A2I_CONTEXT_SWITCHER_TAB_STOREMODES_ANDROID).triggerAndGetTreatment();
        }
        return "T1".equals(treatment);
    }

    public static boolean isCartPreviewEnabledBasedOnDismissWeblab() {
        String treatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CARTPREVIEW_DISMISS).triggerAndGetTreatment();
        // Opt-out check: every treatment other than C, including unknown ones, counts as enabled.
        return !"C".equals(treatment);
    }

    public static boolean isCartPreviewEnabledBasedOnMinisheetWeblab() {
        String treatment = Weblabs.getWeblab(R.id.APPX_CART_PREVIEW_MINISHEET_ANDROID).triggerAndGetTreatment();
        return !"C".equals(treatment);
    }

    public static boolean isMinisheetDisabled() {
        // Reads the same weblab as isCartPreviewEnabledBasedOnMinisheetWeblab, but with
        // getTreatment. T1 means the minisheet is off here, while that method returns true for T1.
        String treatment = Weblabs.getWeblab(R.id.APPX_CART_PREVIEW_MINISHEET_ANDROID).getTreatment();
        return "T1".equals(treatment);
    }

    public static boolean isMinervaLoggingEnabled() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // Looked up by name rather than R$id, with C passed as the default.
        final String treatment = weblabService.getTreatmentWithTrigger("AXIOM_MINERVA_G_ANDROID_669949", "C");
        return "T1".equals(treatment);
    }

    public static String getCurrentTreatment(int weblabIdentifier) {
        // Returns the raw treatment for any weblab id, for callers that compare treatments
        // themselves.
        return Weblabs.getWeblab(weblabIdentifier).getTreatment();
    }

}
