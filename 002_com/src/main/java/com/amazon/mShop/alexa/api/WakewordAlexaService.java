package com.amazon.mShop.alexa.api;

/**
 * Alexa Service SPI.
 */
public interface WakewordAlexaService {
    /**
     * Key used to read the action.
     */
    String ACTION_KEY = WakewordAlexaService.class.getCanonicalName() + ":ActionKey";
}
