package com.amazon.mShop.actionBar;

import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Decides what the top navigation bar shows for a navigation.
 */
public interface TopNavBarService {
    /**
     * @return true if the page the navigation ends on can go back within its stack
     */
    boolean shouldShowBackButton(NavigationStateChangeEvent event);

    boolean shouldShowBackButton(NavigationLocationUpdateEvent event);
}
