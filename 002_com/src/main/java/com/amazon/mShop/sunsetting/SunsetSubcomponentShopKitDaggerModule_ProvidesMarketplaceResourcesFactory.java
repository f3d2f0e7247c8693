/*
 * Builds MarketplaceResources for injection by handing the module method a lazily wrapped service
 * provider, the shared ModuleInformation and the module initializer. Results are not cached, so
 * each get performs a fresh lookup.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SunsetSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory implements Factory<MarketplaceResources> {
  private final SunsetSubcomponentShopKitDaggerModule module;
  /**
   * Holds the provider, not the ShopKitServiceProvider itself, so building this factory triggers
   * no lookup.
   */
  private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
  public SunsetSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These null checks depend on assertions being enabled at run time.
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
  public MarketplaceResources get() {
    // The module initializes the owning module before calling get on the per-call Lazy, so the
    // first lookup always follows initialization; a null instance ends in NullPointerException
    // with the given message.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResources(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketplaceResources> create(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Returns a new factory typed as Factory<MarketplaceResources>; its arguments follow the
    // constructor's order.
    return new SunsetSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);  }
}
