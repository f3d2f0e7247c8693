package com.amazon.mShop.rendering.api;

import com.amazon.platform.navigation.api.state.NavigationLocation;

/**
 * A UI that is told the navigation location it stands at.
 */
public interface NavigableUi {

    void onNavigationLocation(NavigationLocation location);

    NavigationLocation getNavigationLocation();
}
