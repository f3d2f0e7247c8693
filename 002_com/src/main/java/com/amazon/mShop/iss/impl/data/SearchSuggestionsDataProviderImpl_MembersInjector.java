/*
 * Sets SearchSuggestionsDataProviderImpl's searchSuggestionsDataClient field from a Provider and
 * calls get on the provider again for each injectMembers call. That field must be filled before
 * getSuggestions or deletePastSearches runs, since both dereference it.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionsDataProviderImpl_MembersInjector implements MembersInjector<SearchSuggestionsDataProviderImpl> {
    private final Provider<SearchSuggestionsDataClient> searchSuggestionsDataClientProvider;

    public SearchSuggestionsDataProviderImpl_MembersInjector(Provider<SearchSuggestionsDataClient> provider) {
        this.searchSuggestionsDataClientProvider = provider;
    }

    /**
     * Static factory with the same effect as calling the constructor.
     */
    public static MembersInjector<SearchSuggestionsDataProviderImpl> create(Provider<SearchSuggestionsDataClient> provider) {
        return new SearchSuggestionsDataProviderImpl_MembersInjector(provider);
    }

    @Override
    public void injectMembers(SearchSuggestionsDataProviderImpl instance) {
        // A null instance is rejected with NullPointerException rather than ignored.
        if (instance != null) {
            instance.searchSuggestionsDataClient = this.searchSuggestionsDataClientProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
