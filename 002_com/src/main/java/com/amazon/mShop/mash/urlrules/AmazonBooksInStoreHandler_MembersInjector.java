/*
 * Fills the optional-service field of an already built AmazonBooksInStoreHandler from one stored
 * provider, writing the field directly rather than constructing a handler.
 */
package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmazonBooksInStoreHandler_MembersInjector implements MembersInjector<AmazonBooksInStoreHandler> {
    private final Provider<OptionalService<AmazonBooksService>> amazonBooksServiceProvider;

    public AmazonBooksInStoreHandler_MembersInjector(Provider<OptionalService<AmazonBooksService>> amazonBooksServiceProvider) {
        // This check runs only when Java assertions are enabled; with them off, a null provider is
        // stored and fails later with a NullPointerException in injectMembers.
        assert amazonBooksServiceProvider != null;
        this.amazonBooksServiceProvider = amazonBooksServiceProvider;
    }

    @Override
    public void injectMembers(AmazonBooksInStoreHandler instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls the provider on every injection, so whether two handlers share one service object
        // depends on the provider.
        instance.amazonBooksService = amazonBooksServiceProvider.get();
    }

    public static MembersInjector<AmazonBooksInStoreHandler> create(Provider<OptionalService<AmazonBooksService>> amazonBooksServiceProvider) {
        return new AmazonBooksInStoreHandler_MembersInjector(amazonBooksServiceProvider);
    }
}
