package com.a9.vs.mobile.library.util;

import android.content.Context;

/**
 * Tells the visual search library what kind of screen it runs on.
 */
public final class ScreenSizeHelper {

    private ScreenSizeHelper() {
    }

    /**
     * @return true when the screen's smallest width is a tablet's, 600dp or more
     */
    public static boolean isTabletDevice(final Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
