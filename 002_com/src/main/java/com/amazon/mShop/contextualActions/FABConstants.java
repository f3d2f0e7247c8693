package com.amazon.mShop.contextualActions;

import android.content.res.Resources;

/**
 * Class containing all the static fields used by all types of FABs at runtime
 * to avoid boilerplate code.
 */
public final class FABConstants {
    /**
     * Absolute screen height.
     */
    static final int SCREEN_ABSOLUTE_HEIGHT_PX = Resources.getSystem().getDisplayMetrics()
                                                        .heightPixels;
    /**
     * Threshold for FAB to back to top, to display and hide.
     */
    public static final int FAB_BACK_TO_TOP_SCROLL_THRESHOLD = (int) (SCREEN_ABSOLUTE_HEIGHT_PX * 2.0);

    /**
     * Margin of a FAB from the screen edges, in dp.
     */
    public static int getFabMargin() {
        return 16;
    }
}
