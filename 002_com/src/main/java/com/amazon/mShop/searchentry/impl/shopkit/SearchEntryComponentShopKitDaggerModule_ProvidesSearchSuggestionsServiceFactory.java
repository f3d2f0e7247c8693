/*
 * Produces a SearchSuggestionsService on each get call by delegating to the module's
 * providesSearchSuggestionsService. The ModuleInformation and the initializer are taken from their
 * providers at the time of the call. The ShopKit service provider is passed on unresolved, inside
 * a DoubleCheck.lazy wrapper. No result is kept, so each call reaches the module, and through it
 * the initializer and the service lookup.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchEntryComponentShopKitDaggerModule_ProvidesSearchSuggestionsServiceFactory implements Factory<SearchSuggestionsService> {
  private final SearchEntryComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<SearchSuggestionsService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * With assertions disabled, none of these null checks runs, and a missing provider is stored as
   * is.
   */
  public SearchEntryComponentShopKitDaggerModule_ProvidesSearchSuggestionsServiceFactory(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<SearchSuggestionsService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    assert module != null;
    this.module = module;
    assert shopKitServiceProvider != null;
    this.shopKitServiceProvider = shopKitServiceProvider;
    assert moduleInformationProvider != null;
    this.moduleInformationProvider = moduleInformationProvider;
    assert shopKitModuleInitializerProvider != null;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public SearchSuggestionsService get() {
    // The lazy wrapper is created fresh on every call, so a resolved provider is not reused across
    // calls. A null service from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(module.providesSearchSuggestionsService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; this is the static way to build the factory from the same four
   * arguments.
   */
  public static Factory<SearchSuggestionsService> create(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<SearchSuggestionsService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SearchEntryComponentShopKitDaggerModule_ProvidesSearchSuggestionsServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
