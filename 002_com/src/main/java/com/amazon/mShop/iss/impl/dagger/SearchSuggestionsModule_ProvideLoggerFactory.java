/*
 * Supplies the Logger binding from a SearchSuggestionsModule; the component wraps it in
 * DoubleCheck, so module.provideLogger runs once per component.
 */
package com.amazon.mShop.iss.impl.dagger;

import com.amazon.mShop.iss.impl.log.old.api.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsModule_ProvideLoggerFactory implements Factory<Logger> {
  private final SearchSuggestionsModule module;

  public SearchSuggestionsModule_ProvideLoggerFactory(SearchSuggestionsModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    // A null from the module raises a NullPointerException with this message rather than injecting
    // null.
    return Preconditions.checkNotNull(
        module.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Logger> create(SearchSuggestionsModule module) {
    return new SearchSuggestionsModule_ProvideLoggerFactory(module);
  }
}
