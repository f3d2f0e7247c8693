package com.lorrerex.giftcard.weblab;

import com.amazon.mShop.weblab.Weblab;
import com.amazon.weblab.mobile.IMobileWeblab;

/**
 * Class used to determine whether or not a particular weblab is enabled or disabled for the gift card scanning experience.
 */
public class GiftCardWeblabHelper {

    /**
     * A private helper method to determine whether the feature is enabled in Weblab or not.
     *
     * @param feature The treatment we are checking is launched.
     * @return Returns true if feature is in T1 or else returns false.
     */
    private static boolean isFeatureT1Enabled(String feature) {
        // The comparison is exact and case-sensitive, so any other treatment returns false. A null
        // treatment throws NullPointerException.
        return feature.equals("T1");
    }

    /**
     * A public helper method to determine whether the Modes CX project feature is on or off.
     *
     * @return Returns true if modesCX feature is on or else returns false.
     */
    public static boolean isModesCXEnabled() {
        final IMobileWeblab weblab = Weblab.A9VS_ANDROID_GIFTCARD_MODES.getWeblab();
        // The treatment is fetched through getTreatmentAndRecordTrigger on every call. The result
        // is not cached here.
        final boolean isModesCXFeatureEnabled = isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
        return isModesCXFeatureEnabled;
    }

}
