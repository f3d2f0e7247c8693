/*
 * Sets the searchSuggestionsDataClient field of a SearchSuggestionsShopKitModule from a Provider
 * held at construction.
 */
package com.amazon.mShop.iss.impl.shopkit;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionsShopKitModule_MembersInjector
    implements MembersInjector<SearchSuggestionsShopKitModule> {
  private final Provider<SearchSuggestionsDataClient> searchSuggestionsDataClientProvider;

  public SearchSuggestionsShopKitModule_MembersInjector(
      Provider<SearchSuggestionsDataClient> searchSuggestionsDataClientProvider) {
    assert searchSuggestionsDataClientProvider != null;
    this.searchSuggestionsDataClientProvider = searchSuggestionsDataClientProvider;
  }

  public static MembersInjector<SearchSuggestionsShopKitModule> create(
      Provider<SearchSuggestionsDataClient> searchSuggestionsDataClientProvider) {
    return new SearchSuggestionsShopKitModule_MembersInjector(searchSuggestionsDataClientProvider);
  }

  @Override
  public void injectMembers(SearchSuggestionsShopKitModule instance) {
    // This explicit check gives a clearer message than the plain NullPointerException the field
    // write would throw.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called on each injection. Whether repeated injections share one client
    // depends on the provider's scoping.
    instance.searchSuggestionsDataClient = searchSuggestionsDataClientProvider.get();
  }
}
