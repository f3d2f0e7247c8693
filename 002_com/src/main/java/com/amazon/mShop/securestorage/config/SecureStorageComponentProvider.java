package com.amazon.mShop.securestorage.config;

/**
 * Holds the secure storage's one component, so that every part of it shares the same data store,
 * keys and executor.
 */
public final class SecureStorageComponentProvider {

    private static SecureStorageComponent sComponent;

    private SecureStorageComponentProvider() {
    }

    public static synchronized SecureStorageComponent getComponent() {
        if (sComponent == null) {
            sComponent = DaggerSecureStorageComponent.create();
        }
        return sComponent;
    }
}
