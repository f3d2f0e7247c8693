package com.amazon.mShop.bottomTabs;

import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * A fragment of a bottom tab stack that wants to hear of the navigation events of its stack (a
 * push, a pop, a tab selection) to decide how to refresh when it shows again.
 */
public interface NavigationEventAwareFragment {

    void onNewNavigationEvent(NavigationStateChangeEvent event);
}
