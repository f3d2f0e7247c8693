/*
 * Builds an MShopAppContextProvider by reading the application from its provider on each get call;
 * create is the static way to wrap a provider, and the assert fires only when assertions are
 * enabled.
 */
package com.amazon.mShop;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MShopAppContextProvider_Factory implements Factory<MShopAppContextProvider> {
    private final Provider<Application> applicationProvider;

    public MShopAppContextProvider_Factory(Provider<Application> applicationProvider) {
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public MShopAppContextProvider get() {
        return new MShopAppContextProvider(this.applicationProvider.get());
    }

    public static Factory<MShopAppContextProvider> create(Provider<Application> applicationProvider) {
        return new MShopAppContextProvider_Factory(applicationProvider);
    }
}
