/*
 * Fills the searchSuggestionsService field of an already built ActionBarSearchEntryImpl from a
 * provider that is stored at construction, and create just wraps that constructor. Each
 * injectMembers call asks the provider again, so whether separate instances share one service
 * depends on how that provider is scoped.
 */
package com.amazon.mShop.searchentry.impl.actionBar.display;

import com.amazon.mShop.iss.api.SearchSuggestionsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarSearchEntryImpl_MembersInjector implements MembersInjector<ActionBarSearchEntryImpl> {
  private final Provider<SearchSuggestionsService> searchSuggestionsServiceProvider;

  public ActionBarSearchEntryImpl_MembersInjector(
      Provider<SearchSuggestionsService> searchSuggestionsServiceProvider) {
    assert searchSuggestionsServiceProvider != null;
    this.searchSuggestionsServiceProvider = searchSuggestionsServiceProvider;
  }

  public static MembersInjector<ActionBarSearchEntryImpl> create(
      Provider<SearchSuggestionsService> searchSuggestionsServiceProvider) {
    return new ActionBarSearchEntryImpl_MembersInjector(searchSuggestionsServiceProvider);
  }

  @Override
  public void injectMembers(ActionBarSearchEntryImpl instance) {
    // A null target fails fast with this NullPointerException, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchSuggestionsService = searchSuggestionsServiceProvider.get();
  }
}
