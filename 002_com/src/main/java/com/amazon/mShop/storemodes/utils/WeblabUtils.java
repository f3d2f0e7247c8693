package com.amazon.mShop.storemodes.utils;

import com.amazon.mShop.storemodes.R;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * The weblabs that store modes' configurations read.
 */
public final class WeblabUtils {

    private WeblabUtils() {
    }

    /**
     * @return whether a store mode's bottom navigation bar gets the Me ("You") tab: the weblab of
     * the configurable bottom navigation in store modes, on in treatment T1. Triggered on every call.
     */
    public static boolean isStoreModesMeTabEnabled() {
        return "T1".equals(Weblabs.getWeblab(R.id.A2I_IN_FRESH_STORE_MODE_CONFIGURABLE_BOTTOM_NAV_ANDROID)
                .triggerAndGetTreatment());
    }
}
