/*
 * Provides the SsnapService inside the marketplace resources sub-component. On each get it wraps
 * the ShopKit provider for SsnapService in a fresh Lazy, resolves module information and the
 * module initializer, and passes all three to the module's providesSsnapService, refusing a null
 * result. The four dependencies are fixed at construction, through either the constructor or the
 * static create.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesSsnapServiceFactory
    implements Factory<SsnapService> {
  private final MarketplaceResourcesSubcomponentShopKitDaggerModule module;

  /**
   * Held as a provider of the wrapper, not of the service, so it can be deferred with
   * DoubleCheck.lazy.
   */
  private final Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesSsnapServiceFactory(
      MarketplaceResourcesSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
  public SsnapService get() {
    // Because each call makes a new Lazy, two get calls may each resolve the ShopKit provider
    // once; caching happens only within a single Lazy.
    return Preconditions.checkNotNull(
        module.providesSsnapService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SsnapService> create(
      MarketplaceResourcesSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesSsnapServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
