package com.amazon.mShop.campusInstantPickup;

import com.amazon.mShop.weblab.Weblab;

public class CampusInstantPickupUtils {

    /**
     * Utility to check if we should enable scoped search
     * @return - true if scoped search is enabled
     */
    public static boolean isScopedSearchEnabled() {
        // The compare ignores case, so "t1" also enables scoped search.
        return "T1".equalsIgnoreCase(Weblab.MSHOP_CAMPUS_INSTANT_PICKUP_SCOPE_SEARCH
                .getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }
}
