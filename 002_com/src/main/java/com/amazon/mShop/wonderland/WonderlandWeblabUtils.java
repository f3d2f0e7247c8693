package com.amazon.mShop.wonderland;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.weblab.mobile.IMobileWeblab;

/**
 * The weblab that turns the Wonderland drawer on: its beta weblab in beta builds, the production
 * one otherwise. "T1" turns the drawer on.
 */
public final class WonderlandWeblabUtils {
    static final String TREATMENT_ON = "T1";

    private WonderlandWeblabUtils() {
    }

    public static IMobileWeblab getWeblab() {
        boolean beta = ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
        return (beta ? Weblab.APPNAV_ANDROID_WONDERLAND_BETA : Weblab.APPNAV_ANDROID_WONDERLAND).getWeblab();
    }

    /**
     * @return true when the drawer is on, without recording a trigger
     */
    public static boolean checkWeblab() {
        return TREATMENT_ON.equals(getWeblab().getTreatmentAssignment());
    }

    /**
     * @return true when the drawer is on; records a trigger of the weblab
     */
    public static boolean checkWeblabAndTrigger() {
        return TREATMENT_ON.equals(getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }
}
