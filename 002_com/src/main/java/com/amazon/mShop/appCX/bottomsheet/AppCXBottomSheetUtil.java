package com.amazon.mShop.appCX.bottomsheet;

import android.view.animation.Interpolator;

/**
 * Helpers shared by the bottom sheet's controllers.
 */
public final class AppCXBottomSheetUtil {

    private AppCXBottomSheetUtil() {
    }

    /**
     * The "ease out quart" curve, 1 - (1 - t)^4: fast at the start, slowing gently to the end.
     */
    public static Interpolator getEaseOutQuartInterpolator() {
        return input -> {
            final float remaining = 1f - input;
            return 1f - remaining * remaining * remaining * remaining;
        };
    }
}
