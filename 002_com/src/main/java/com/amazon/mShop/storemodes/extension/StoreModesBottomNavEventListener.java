package com.amazon.mShop.storemodes.extension;

import android.view.View;

/**
 * A listener of a store's bottom nav, contributed to the "com.amazon.mShop.storemodes.bottom-nav-events"
 * point: it hears of each tab that the bar sets up and of each tab the customer selects.
 */
public interface StoreModesBottomNavEventListener {

    /**
     * @param tabView the tab's view
     * @param buttonType the tab's type, such as "default", "cart" or "cs"
     * @param storeName the store's name
     * @param position the tab's position in the bar
     */
    void onTabUpdated(View tabView, String buttonType, String storeName, int position);

    /** @param position the position of the tab selected */
    default void onTabSelected(final int position) {
    }
}
