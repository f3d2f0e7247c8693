/*
 * Turns providesOptionalMBPService into a Dagger Factory that holds the module and one provider
 * per input. On each get, the module information and the initializer are fetched eagerly. The
 * service provider is passed as a Lazy, so it is resolved only when the module method asks for it.
 * A null return is rejected.
 */
package com.amazon.mShop.iss.impl.shopkit;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchSuggestionsComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory
    implements Factory<OptionalService<MBPService>> {
  private final SearchSuggestionsComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SearchSuggestionsComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(
      SearchSuggestionsComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled with -ea; otherwise null arguments are
    // stored unchecked.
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
  public OptionalService<MBPService> get() {
    // Both plain get calls run before the module method. The Lazy from DoubleCheck delays
    // resolving ShopKitServiceProvider until initializeModuleForService has run inside that
    // method, which keeps initialization ahead of the lookup. Each get makes a fresh Lazy, so
    // every call resolves the provider again.
    return Preconditions.checkNotNull(
        module.providesOptionalMBPService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, with the same argument order.
   */
  public static Factory<OptionalService<MBPService>> create(
      SearchSuggestionsComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SearchSuggestionsComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
