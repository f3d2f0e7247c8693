package com.amazon.mShop.alexa.api;

/**
 * Controls the voice assistant's floating button over the app's screens.
 */
public interface AlexaFabUIController {
}
