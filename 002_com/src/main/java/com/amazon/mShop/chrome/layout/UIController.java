package com.amazon.mShop.chrome.layout;

import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Interface for classes that control Chrome UI state on Android.
 */
public interface UIController {
    /**
     * Performs Chrome UI changes based on a navigation state change.
     *
     * @param navigationStateChangeEvent the navigation state change event
     */
    void updateUI(NavigationStateChangeEvent navigationStateChangeEvent);

    /**
     * Performs Chrome UI changes for a location update within the current page. Controllers that
     * follow only page changes keep this default, which changes nothing.
     *
     * @param navigationLocationUpdateEvent the location update event
     */
    default void updateUIForIntraPage(NavigationLocationUpdateEvent navigationLocationUpdateEvent) {
    }
}
