/*
 * Fills the localization field of an existing SandboxDataFetcher from a stored provider; the
 * static create and the constructor build the same injector.
 */
package com.amazon.mShop.menu.rdc.debug;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SandboxDataFetcher_MembersInjector implements MembersInjector<SandboxDataFetcher> {
    private final Provider<Localization> mLocalizationServiceProvider;

    public SandboxDataFetcher_MembersInjector(Provider<Localization> mLocalizationServiceProvider) {
        // Enforced only when assertions are enabled; with them off, a null provider is kept and
        // injectMembers fails with a NullPointerException.
        assert mLocalizationServiceProvider != null;
        this.mLocalizationServiceProvider = mLocalizationServiceProvider;
    }

    @Override
    public void injectMembers(SandboxDataFetcher instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh provider call per injection, assigned straight to the field, so that field must
        // stay visible to this package.
        instance.mLocalizationService = mLocalizationServiceProvider.get();
    }

    public static MembersInjector<SandboxDataFetcher> create(Provider<Localization> mLocalizationServiceProvider) {
        return new SandboxDataFetcher_MembersInjector(mLocalizationServiceProvider);
    }
}
