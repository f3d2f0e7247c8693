/*
 * Produces a MarketplaceResourceConfig on demand by forwarding each get to the module's
 * providesMarketplaceResourceConfig. Its inputs come from three providers: the service provider
 * arrives as a lazy handle that is not resolved until used, and the module information and
 * initializer are fetched eagerly, in that order, before the module runs. Null output is rejected
 * with an exception rather than passed on.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResourceConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationSubComponentShopKitDaggerModule_ProvidesMarketplaceResourceConfigFactory implements Factory<MarketplaceResourceConfig> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * This provider is wrapped rather than called directly, so the typed service provider is only
   * resolved if the module method uses the lazy handle.
   */
  private final Provider<ShopKitServiceProvider<MarketplaceResourceConfig>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesMarketplaceResourceConfigFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MarketplaceResourceConfig>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These are assertion guards only; with assertions off, null arguments are kept and surface as
    // NullPointerException inside get.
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
  public MarketplaceResourceConfig get() {  
    // Each call makes a fresh lazy handle, so its memoization lasts only for that one module call,
    // not across calls to get.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResourceConfig(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketplaceResourceConfig> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MarketplaceResourceConfig>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesMarketplaceResourceConfigFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
