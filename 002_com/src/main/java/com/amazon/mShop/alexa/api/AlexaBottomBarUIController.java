package com.amazon.mShop.alexa.api;

import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Controls the voice assistant's bottom bar over the app's screens.
 */
public interface AlexaBottomBarUIController {
    void updateUI(NavigationStateChangeEvent event);
}
