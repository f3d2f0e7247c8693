package com.amazon.mShop.bottomTabs;

import android.content.Context;

/**
 * Interface for bottom tabs service
 */
public interface BottomTabService {
    /**
     * Select a bottom tab.
     * @param stack bottom tab stack enum, if null selects home by default
     */
    void selectTab(BottomTabStack stack);

    /**
     * Fetch the last selected stack.
     * @return String name of the selected stack
     */
    String getLastSelectedStack();

    /**
     * Resets current bottom tabs
     */
    void resetBottomTabs(Context context);

    /**
     * @return true when the app shows the bottom tabs
     */
    boolean isTabsEnabled();
}
