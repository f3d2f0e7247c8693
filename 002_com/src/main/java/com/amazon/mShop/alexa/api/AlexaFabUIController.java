package com.amazon.mShop.alexa.api;

import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Controls the voice assistant's floating button over the app's screens.
 */
public interface AlexaFabUIController {
    void updateUI(NavigationStateChangeEvent event);
}
