/*
 * Decides whether two GNO menu items are hidden. The Prime item is hidden unless the user is a
 * Prime member, and the TryPrime item is hidden for Prime members. Both are hidden unless the
 * locale config flag is set and the Weblab treatment is "T1".
 */
package com.amazon.mShop.util;

import android.content.Context;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.weblab.Weblab;

public class PrimeEngagementUtils {
    public static boolean isPrimeGNOItemHidden(Context applicationContext) {
        return !isPrimeGNOEnabled(applicationContext) || !isUserPrime();
    }

    public static boolean isTryPrimeGNOItemHidden(Context applicationContext) {
        return !isPrimeGNOEnabled(applicationContext) || isUserPrime();
    }

    public static boolean isPrimeAvailableInCurrentLocale(Context applicationContext) {
        return ConfigUtils.isEnabled(applicationContext, R.string.config_hasPrimeInGNO);
    }

    private static boolean isPrimeGNOEnabled(Context applicationContext) {
        boolean isPrimeAvailableInCurrentLocale = isPrimeAvailableInCurrentLocale(applicationContext);
        boolean isInPrimeGNOItemTreatment = false;

        // The treatment is fetched only when the config flag is on.
        if (isPrimeAvailableInCurrentLocale) {
            isInPrimeGNOItemTreatment = "T1".
                    equals(Weblab.PRIME_GNO_MENU_ITEM.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
        }

        return isPrimeAvailableInCurrentLocale && isInPrimeGNOItemTreatment;
    }

    private static boolean isUserPrime() {
        // Logged-out users count as non-Prime, so they can see the TryPrime item but never the
        // Prime item.
        return User.isLoggedIn() && User.getUser().isPrime();
    }

}
