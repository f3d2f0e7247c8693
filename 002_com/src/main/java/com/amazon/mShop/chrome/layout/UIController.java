package com.amazon.mShop.chrome.layout;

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
}
