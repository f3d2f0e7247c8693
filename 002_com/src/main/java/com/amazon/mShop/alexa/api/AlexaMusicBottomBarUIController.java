package com.amazon.mShop.alexa.api;

import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Controls the voice assistant's music bar over the app's screens.
 */
public interface AlexaMusicBottomBarUIController {
    void updateUI(NavigationStateChangeEvent event);
}
