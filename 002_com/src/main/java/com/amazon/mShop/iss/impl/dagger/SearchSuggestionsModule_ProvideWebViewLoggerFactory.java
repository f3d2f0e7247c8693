/*
 * Supplies the UnifiedLogger binding from a SearchSuggestionsModule; the component wraps it in
 * DoubleCheck, so the web view, benchmark and timed event classes share one result of
 * provideWebViewLogger.
 */
package com.amazon.mShop.iss.impl.dagger;

import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsModule_ProvideWebViewLoggerFactory implements Factory<UnifiedLogger> {
  private final SearchSuggestionsModule module;

  public SearchSuggestionsModule_ProvideWebViewLoggerFactory(SearchSuggestionsModule module) {
    this.module = module;
  }

  @Override
  public UnifiedLogger get() {
    // Each get calls the module again and rejects a null result with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideWebViewLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UnifiedLogger> create(SearchSuggestionsModule module) {
    return new SearchSuggestionsModule_ProvideWebViewLoggerFactory(module);
  }
}
