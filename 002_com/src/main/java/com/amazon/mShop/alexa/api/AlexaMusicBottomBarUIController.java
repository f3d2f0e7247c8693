package com.amazon.mShop.alexa.api;

/**
 * Controls the voice assistant's music bar over the app's screens.
 */
public interface AlexaMusicBottomBarUIController {
}
