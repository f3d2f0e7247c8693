/*
 * Sets the searchDataStore field of a RetailSearchInitializer from a held Provider of
 * SearchDataStoreInterface, following Dagger's MembersInjector contract; the static
 * injectSearchDataStore does the same with a provider supplied by the caller.
 */
package com.amazon.retailsearch.android.api.init;

import com.amazon.retailsearch.android.api.debug.SearchDataStoreInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetailSearchInitializer_MembersInjector implements MembersInjector<RetailSearchInitializer> {
  private final Provider<SearchDataStoreInterface> searchDataStoreProvider;

  public RetailSearchInitializer_MembersInjector(
      Provider<SearchDataStoreInterface> searchDataStoreProvider) {
    this.searchDataStoreProvider = searchDataStoreProvider;
  }

  public static MembersInjector<RetailSearchInitializer> create(
      Provider<SearchDataStoreInterface> searchDataStoreProvider) {
    return new RetailSearchInitializer_MembersInjector(searchDataStoreProvider);
  }

  @Override
  public void injectMembers(RetailSearchInitializer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on the provider for each injection, so every instance receives whatever that
    // provider yields at that moment.
    instance.searchDataStore = searchDataStoreProvider.get();
  }

  public static void injectSearchDataStore(RetailSearchInitializer instance,
      Provider<SearchDataStoreInterface> searchDataStoreProvider) {
    // There is no null check here; with a null instance the provider is still called, and then the
    // field write throws a NullPointerException.
    instance.searchDataStore = searchDataStoreProvider.get();
  }
}
