/*
 * Supplies MarketplaceResources through Dagger: get() hands the module a Lazy over the service
 * provider together with the current module information and module initializer, and passes back
 * the module's result only if it is not null. Construction, direct or through create(), just
 * stores the four collaborators; every lookup happens in get().
 */
package com.amazon.mShop.chrome;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the MarketplaceResources up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory implements Factory<MarketplaceResources> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Never resolved here; the module receives it wrapped in a Lazy.
   */
  private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public MarketplaceResources get() {
    // Each call builds a fresh Lazy, so a second get() asks the service provider again if the
    // module uses it. Module information is fetched before the initializer because arguments are
    // evaluated left to right. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResources(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; no argument is checked here, so a null module or provider only fails
   * once get() uses it.
   */
  public static Factory<MarketplaceResources> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
