package com.amazon.mShop.util;

import android.content.Context;
import android.view.View;

/**
 * Facts of the app's current locale that layouts depend on.
 */
public final class LocalizationUtil {

    private LocalizationUtil() {
    }

    /**
     * @return whether the context's locale is written right to left, so layouts are mirrored
     */
    public static boolean isRtl(final Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
