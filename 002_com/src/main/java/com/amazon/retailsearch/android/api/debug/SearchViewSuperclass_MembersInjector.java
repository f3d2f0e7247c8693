/*
 * Injects a SearchDataStoreInterface into the dataStore field of a SearchViewSuperclass, taking
 * the value from a Provider held since construction; create and the constructor build the
 * injector, and injectMembers fills an instance.
 */
package com.amazon.retailsearch.android.api.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchViewSuperclass_MembersInjector implements MembersInjector<SearchViewSuperclass> {
  private final Provider<SearchDataStoreInterface> dataStoreProvider;

  public SearchViewSuperclass_MembersInjector(Provider<SearchDataStoreInterface> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  public static MembersInjector<SearchViewSuperclass> create(
      Provider<SearchDataStoreInterface> dataStoreProvider) {
    return new SearchViewSuperclass_MembersInjector(dataStoreProvider);
  }

  @Override
  public void injectMembers(SearchViewSuperclass instance) {
    // A null target fails fast with a message before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataStore = dataStoreProvider.get();
  }

  public static void injectDataStore(SearchViewSuperclass instance,
      Provider<SearchDataStoreInterface> dataStoreProvider) {
    instance.dataStore = dataStoreProvider.get();
  }
}
