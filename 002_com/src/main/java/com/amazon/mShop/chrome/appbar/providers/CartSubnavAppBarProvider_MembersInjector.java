/*
 * Dagger members injector that fills the subnavService field of an already built
 * CartSubnavAppBarProvider from a SubnavService provider. create wraps the constructor, and
 * injectMembers must run before the provider uses subnavService.
 */
package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartSubnavAppBarProvider_MembersInjector implements MembersInjector<CartSubnavAppBarProvider> {
    private final Provider<SubnavService> subnavServiceProvider;

    public CartSubnavAppBarProvider_MembersInjector(Provider<SubnavService> subnavServiceProvider) {
        // The assert only checks when assertions are enabled; otherwise a null provider fails
        // later in injectMembers.
        assert subnavServiceProvider != null;
        this.subnavServiceProvider = subnavServiceProvider;
    }

    public static MembersInjector<CartSubnavAppBarProvider> create(Provider<SubnavService> subnavServiceProvider) {
        return new CartSubnavAppBarProvider_MembersInjector(subnavServiceProvider);
    }

    public void injectMembers(CartSubnavAppBarProvider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.subnavService = this.subnavServiceProvider.get();
    }
}
