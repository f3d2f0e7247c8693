package com.amazon.mShop.bottomTabs;

import android.view.View;
import android.view.ViewGroup;

/**
 * Registered at the bottom tab bar events extension point; told about each tab when the bar's
 * tabs change.
 */
public interface BottomTabsBarUpdateListener {
    /**
     * @param tabsBarView the tab's view in the bar, or null if it can't be found
     * @param tabView the tab's own custom view
     */
    void onTabUpdated(ViewGroup tabsBarView, View tabView, BottomTabStack bottomTabIndex, int position);
}
