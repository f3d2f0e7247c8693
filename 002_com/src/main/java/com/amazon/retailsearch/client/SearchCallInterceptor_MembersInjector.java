/*
 * Fills the context field of a SearchCallInterceptor from a Provider of Context. The instance
 * method rejects a null target, while the static injectContext writes the field directly with no
 * null check.
 */
package com.amazon.retailsearch.client;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchCallInterceptor_MembersInjector implements MembersInjector<SearchCallInterceptor> {
    private final Provider<Context> contextProvider;

    public SearchCallInterceptor_MembersInjector(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static MembersInjector<SearchCallInterceptor> create(Provider<Context> provider) {
        return new SearchCallInterceptor_MembersInjector(provider);
    }

    @Override
    public void injectMembers(SearchCallInterceptor searchCallInterceptor) {
        if (searchCallInterceptor != null) {
            // The provider is queried on each injection, so whether every target gets the same
            // Context depends on the provider passed to create.
            searchCallInterceptor.context = this.contextProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    public static void injectContext(SearchCallInterceptor searchCallInterceptor, Provider<Context> provider) {
        searchCallInterceptor.context = provider.get();
    }
}
