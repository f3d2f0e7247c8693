/*
 * Dagger factory for the search entry service provider. Each get calls the module's provides
 * method and leaves sharing to the component's singleton scope. A null result raises a
 * NullPointerException with the given message.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchEntryShopKitModule_ProvidesSearchEntryServiceFactory
        implements Factory<ShopKitServiceProvider<SearchEntryService>> {
  private final SearchEntryShopKitModule module;

  public SearchEntryShopKitModule_ProvidesSearchEntryServiceFactory(SearchEntryShopKitModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<SearchEntryService> get() {
    return Preconditions.checkNotNull(
        module.providesSearchEntryService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<SearchEntryService>> create(SearchEntryShopKitModule module) {
    return new SearchEntryShopKitModule_ProvidesSearchEntryServiceFactory(module);
  }
}
