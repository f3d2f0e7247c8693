/*
 * Dagger members injector for SubnavAppBarProvider that copies a SubnavService from the given
 * provider into the instance's mSubnavService field. Unlike its sibling injectors here, this field
 * carries the m prefix.
 */
package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubnavAppBarProvider_MembersInjector implements MembersInjector<SubnavAppBarProvider> {
    private final Provider<SubnavService> mSubnavServiceProvider;

    public SubnavAppBarProvider_MembersInjector(Provider<SubnavService> mSubnavServiceProvider) {
        assert mSubnavServiceProvider != null;
        this.mSubnavServiceProvider = mSubnavServiceProvider;
    }

    public static MembersInjector<SubnavAppBarProvider> create(Provider<SubnavService> mSubnavServiceProvider) {
        return new SubnavAppBarProvider_MembersInjector(mSubnavServiceProvider);
    }

    /**
     * Call this after constructing the target and before it reads mSubnavService; a null target
     * throws immediately.
     */
    public void injectMembers(SubnavAppBarProvider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSubnavService = this.mSubnavServiceProvider.get();
    }
}
