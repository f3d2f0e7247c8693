package com.amazon.mShop;

import android.security.keystore.KeyStoreStandInProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The Robolectric host's part of the device: before each test's application is created, it gives the host a new,
 * empty "AndroidKeyStore" provider (the stand-in), as a device has one. Robolectric finds this plug-in through
 * META-INF/services, so every test gets the keystore without a call of its own.
 */
public final class AndroidKeyStoreHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        KeyStoreStandInProvider.install();
    }
}
