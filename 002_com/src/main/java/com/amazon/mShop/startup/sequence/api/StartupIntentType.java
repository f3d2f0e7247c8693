package com.amazon.mShop.startup.sequence.api;

/**
 * What an intent that starts the startup activity asks for.
 */
public enum StartupIntentType {
    /** The home page. */
    HOME,
    /** A public url. */
    PUBLIC_URL
}
