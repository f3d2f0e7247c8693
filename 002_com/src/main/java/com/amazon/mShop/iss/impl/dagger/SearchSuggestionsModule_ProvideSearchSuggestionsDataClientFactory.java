/*
 * Gives the graph its data client: each get calls the module's provideSearchSuggestionsDataClient,
 * so each call yields a new client, and a null from the module ends in a NullPointerException with
 * the message shown.
 */
package com.amazon.mShop.iss.impl.dagger;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsModule_ProvideSearchSuggestionsDataClientFactory
        implements Factory<SearchSuggestionsDataClient> {
  private final SearchSuggestionsModule module;

  public SearchSuggestionsModule_ProvideSearchSuggestionsDataClientFactory(SearchSuggestionsModule module) {
    this.module = module;
  }

  @Override
  public SearchSuggestionsDataClient get() {
    return Preconditions.checkNotNull(
        module.provideSearchSuggestionsDataClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the module it is given, which must be non-null by the time get runs.
   */
  public static Factory<SearchSuggestionsDataClient> create(SearchSuggestionsModule module) {
    return new SearchSuggestionsModule_ProvideSearchSuggestionsDataClientFactory(module);
  }
}
