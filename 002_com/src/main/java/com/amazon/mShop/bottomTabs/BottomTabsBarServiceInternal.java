package com.amazon.mShop.bottomTabs;

import java.util.Map;

/**
 * The side of the bottom tabs bar service that the bar itself feeds.
 */
public interface BottomTabsBarServiceInternal {
    /**
     * @param tabsMap the position of each rendered tab, by stack name
     */
    void onTabsUpdated(int tabWidth, int tabHeight, Map<String, Integer> tabsMap);
}
