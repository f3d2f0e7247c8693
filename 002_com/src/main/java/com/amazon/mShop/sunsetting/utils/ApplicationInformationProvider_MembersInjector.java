/*
 * Dagger members injector: create wraps a Provider, and injectMembers copies one value from it
 * into the target's field.
 */
package com.amazon.mShop.sunsetting.utils;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the ApplicationInformation member of ApplicationInformationProvider.
 */
public final class ApplicationInformationProvider_MembersInjector
      implements MembersInjector<ApplicationInformationProvider> {
    private final Provider<ApplicationInformation> mApplicationInformationProvider;

    public ApplicationInformationProvider_MembersInjector(
          Provider<ApplicationInformation> mApplicationInformationProvider) {
        assert mApplicationInformationProvider != null;
        this.mApplicationInformationProvider = mApplicationInformationProvider;
    }

    public static MembersInjector<ApplicationInformationProvider> create(
          Provider<ApplicationInformation> mApplicationInformationProvider) {
        return new ApplicationInformationProvider_MembersInjector(mApplicationInformationProvider);
    }

    @Override
    public void injectMembers(ApplicationInformationProvider instance) {
        // A null target fails with a NullPointerException before the Provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // get() is called on every injection, so whether instances share one value depends on the
        // Provider's scope.
        instance.mApplicationInformation = mApplicationInformationProvider.get();
    }
}
