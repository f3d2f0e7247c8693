package com.amazon.mShop.alexa.sdk.common.ui.provider;

/**
 * Common type of the providers through which a client follows Alexa's UI behavior, such as
 * {@link SpeechRecognizerUIProvider}; each kind adds its own callbacks.
 */
public interface UIProvider {
}
