/*
 * Sets SearchSuggestionLoader's logger field from a Provider, calling get on the provider again
 * for every injectMembers call, so the provider's scoping decides whether loaders share one
 * logger.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionLoader_MembersInjector implements MembersInjector<SearchSuggestionLoader> {
    private final Provider<Logger> loggerProvider;

    public SearchSuggestionLoader_MembersInjector(Provider<Logger> provider) {
        this.loggerProvider = provider;
    }

    public static MembersInjector<SearchSuggestionLoader> create(Provider<Logger> provider) {
        return new SearchSuggestionLoader_MembersInjector(provider);
    }

    @Override
    public void injectMembers(SearchSuggestionLoader instance) {
        // A null instance fails fast with NullPointerException instead of being skipped.
        if (instance != null) {
            instance.logger = this.loggerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
