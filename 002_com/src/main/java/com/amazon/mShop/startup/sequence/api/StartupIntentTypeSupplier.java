package com.amazon.mShop.startup.sequence.api;

/**
 * Tells what the intent of a startup activity asks for.
 */
public interface StartupIntentTypeSupplier {

    StartupIntentType getStartupIntentType();
}
