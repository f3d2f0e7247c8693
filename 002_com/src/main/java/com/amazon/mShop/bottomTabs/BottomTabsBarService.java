package com.amazon.mShop.bottomTabs;

import javax.annotation.Nullable;

/**
 * Interface for Bottom Tabs Bar service
 */
public interface BottomTabsBarService {
    /**
     * Get the event name used for scrolling to top
     * @return String event name or null if not supported for the tab
     */
    @Nullable
    String getScrollToTopEventName(BottomTabStack tab);

    /**
     * Get tab height
     * @return integer tab height in pixels
     */
    int getTabHeight();

    /**
     * Get tab position among all the rendered tabs
     * @return tab position starting from 0
     */
    int getTabPosition(BottomTabStack tab);
}
