package com.amazon.mShop.alexa.api;

/**
 * Controls the voice assistant's bottom bar over the app's screens.
 */
public interface AlexaBottomBarUIController {
}
