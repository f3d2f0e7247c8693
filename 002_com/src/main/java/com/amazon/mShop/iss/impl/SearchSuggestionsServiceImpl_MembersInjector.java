/*
 * Fills the single injected field of SearchSuggestionsServiceImpl from a provider passed in at
 * creation. The component keeps one instance of this injector and calls injectMembers from its
 * inject method for that type.
 */
package com.amazon.mShop.iss.impl;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionsServiceImpl_MembersInjector
    implements MembersInjector<SearchSuggestionsServiceImpl> {
  private final Provider<SearchSuggestionsDataClient> mSearchSuggestionsDataClientProvider;

  public SearchSuggestionsServiceImpl_MembersInjector(
      Provider<SearchSuggestionsDataClient> mSearchSuggestionsDataClientProvider) {
    this.mSearchSuggestionsDataClientProvider = mSearchSuggestionsDataClientProvider;
  }

  public static MembersInjector<SearchSuggestionsServiceImpl> create(
      Provider<SearchSuggestionsDataClient> mSearchSuggestionsDataClientProvider) {
    return new SearchSuggestionsServiceImpl_MembersInjector(mSearchSuggestionsDataClientProvider);
  }

  @Override
  public void injectMembers(SearchSuggestionsServiceImpl instance) {
    // A null target fails fast with a NullPointerException instead of failing inside the field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection; when it is the DoubleCheck provider the component
    // supplies, every service instance receives the same data client.
    instance.mSearchSuggestionsDataClient = mSearchSuggestionsDataClientProvider.get();
  }
}
