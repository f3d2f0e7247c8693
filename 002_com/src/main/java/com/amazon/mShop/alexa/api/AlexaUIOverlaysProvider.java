package com.amazon.mShop.alexa.api;

/**
 * Provides for interactions with Alexa while on screen.
 */
public interface AlexaUIOverlaysProvider {
    /**
     * Creates an object to use to change what the Alexa FAB does/looks like.
     * @return an object to use to change what the Alexa FAB does/looks like.
     */
    @Deprecated
    AlexaFabUIController createAlexaFab();

    /**
     * Creates an object to use to change what the Alexa bottom bar does/looks like.
     * @return an object to use to change what the Alexa bottom bar does/looks like.
     */
    @Deprecated
    AlexaBottomBarUIController createAlexaBottomBar();
}
