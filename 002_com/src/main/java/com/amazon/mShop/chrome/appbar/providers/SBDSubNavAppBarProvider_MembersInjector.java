/*
 * Dagger members injector for SBDSubNavAppBarProvider. It holds a SubnavService provider and, on
 * each injectMembers call, stores provider.get() into the instance's subnavService field.
 */
package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SBDSubNavAppBarProvider_MembersInjector implements MembersInjector<SBDSubNavAppBarProvider> {
    private final Provider<SubnavService> subnavServiceProvider;

    public SBDSubNavAppBarProvider_MembersInjector(Provider<SubnavService> subnavServiceProvider) {
        assert subnavServiceProvider != null;
        this.subnavServiceProvider = subnavServiceProvider;
    }

    public static MembersInjector<SBDSubNavAppBarProvider> create(Provider<SubnavService> subnavServiceProvider) {
        return new SBDSubNavAppBarProvider_MembersInjector(subnavServiceProvider);
    }

    public void injectMembers(SBDSubNavAppBarProvider instance) {
        // A null target is rejected with a NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether instances share one SubnavService depends
        // on how it is bound.
        instance.subnavService = this.subnavServiceProvider.get();
    }
}
