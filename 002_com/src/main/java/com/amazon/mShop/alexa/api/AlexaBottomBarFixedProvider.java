package com.amazon.mShop.alexa.api;

/**
 * Provides for interactions with Alexa with bottom bar.
 */
public interface AlexaBottomBarFixedProvider {
    /**
     * Creates an object which allows for the ability to control the Alexa Music UI
     * @return an object to use to change Alexa Music UI.
     */
    @Deprecated
    AlexaMusicBottomBarUIController createAlexaMusicBottomBar();
}
