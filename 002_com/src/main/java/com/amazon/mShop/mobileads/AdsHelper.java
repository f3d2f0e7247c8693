package com.amazon.mShop.mobileads;

import android.app.Activity;

/**
 * Stand-in for the helper over the mobile ads SDK, an ad service that this program does not carry:
 * ads are never enabled, so no caller reaches the SDK's user preferences.
 */
public final class AdsHelper {

    private AdsHelper() {
    }

    /**
     * @return false: the build has no mobile ads SDK
     */
    public static boolean isAdsEnabled() {
        return false;
    }

    /**
     * @throws IllegalStateException always: the build has no mobile ads SDK whose preferences could open
     */
    public static void openUserPreferences(final Activity activity) {
        throw new IllegalStateException("This build has no mobile ads SDK");
    }
}
