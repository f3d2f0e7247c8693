/*
 * Fills the logger field of a SearchEntryAutocompleteTextView from a Logger provider. It does this
 * either through an instance built by create, or through the static injectLogger with a provider
 * passed on each call.
 */
package com.amazon.mShop.searchentry.impl.display.ui;

import com.amazon.mShop.searchentry.impl.log.api.Logger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SearchEntryAutocompleteTextView_MembersInjector implements MembersInjector<SearchEntryAutocompleteTextView> {
  private final Provider<Logger> loggerProvider;
  
  public SearchEntryAutocompleteTextView_MembersInjector(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }
  
  public static MembersInjector<SearchEntryAutocompleteTextView> create(Provider<Logger> provider) {
    return new SearchEntryAutocompleteTextView_MembersInjector(provider);
  }
  
  @Override
  public void injectMembers(SearchEntryAutocompleteTextView view) {
    // Fails here with this message instead of on the field write below.
    Objects.requireNonNull(view, "Cannot inject members into a null reference");
    view.logger = this.loggerProvider.get();
  }
  
  public static void injectLogger(SearchEntryAutocompleteTextView view, Provider<Logger> provider) {
    view.logger = provider.get();
  }
}
