package com.amazon.mShop.gno;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the items of the navigation menu up to date when what decides them changes.
 */
public final class GNOMenuDataUtils {

    private GNOMenuDataUtils() {
    }

    /**
     * Asks each menu item again whether it is hidden, on the main thread.
     */
    public static void updateVisibleItems() {
        final GNOItemAdapter adapter = LegacyGNODrawer.getGNOItemAdapter();
        if (adapter != null) {
            new Handler(Looper.getMainLooper()).post(adapter::updateVisibleItems);
        }
    }

    /**
     * Drops the menu items, so that the next drawer makes them again.
     */
    public static void invalidateMenuData() {
        LegacyGNODrawer.invalidateMenuItems();
    }
}
