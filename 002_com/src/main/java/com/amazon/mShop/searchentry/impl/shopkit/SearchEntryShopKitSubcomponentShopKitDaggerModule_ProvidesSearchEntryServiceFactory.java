/*
 * Supplies Dagger with a SearchEntryService by calling the module's providesSearchEntryService
 * each time get() runs. It holds the module and three providers. The ShopKit service provider is
 * wrapped lazily, so it is not resolved until the service first asks for it. The module
 * information and the initializer are fetched eagerly on every get(), and the result must be
 * non-null.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory
    implements Factory<SearchEntryService> {
  private final SearchEntryShopKitSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory(
      SearchEntryShopKitSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled. Without them, a null argument is stored
    // and only surfaces as a NullPointerException once get() is called.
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
  public SearchEntryService get() {
    // DoubleCheck.lazy builds a new Lazy on each call, so the ShopKit service provider is asked at
    // most once per returned service. A null from the module throws here with this message.
    return Preconditions.checkNotNull(
        module.providesSearchEntryService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, but returns the instance typed as Factory.
   */
  public static Factory<SearchEntryService> create(
      SearchEntryShopKitSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
