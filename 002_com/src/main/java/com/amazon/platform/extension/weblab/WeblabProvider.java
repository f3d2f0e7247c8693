package com.amazon.platform.extension.weblab;

/**
 * Contributes weblabs to the app's weblabs.
 */
public interface WeblabProvider {

    /**
     * Adds the provider's weblabs. The registrar may be used only during this call.
     */
    void onCreateWeblabs(WeblabRegistrar weblabRegistrar);
}
