/*
 * Dagger factory for the MarketplaceResources binding. It stores the module and the providers for
 * its three dependencies. On each get it passes them to providesMarketplaceResources and rejects a
 * null result with NullPointerException. create builds an instance from the same arguments as the
 * constructor.
 */
package com.fenberix.dagger;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class
TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory
    implements Factory<MarketplaceResources> {
  private final TorriFenFenbeRixSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
      TorriFenFenbeRixSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These null checks are Java assert statements, so they run only when assertions are enabled.
    // Otherwise a null argument is stored and fails later, inside get.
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
    // A null return throws here with the given message rather than reaching the caller.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResources(
          DoubleCheck.lazy(shopKitServiceProvider),
          moduleInformationProvider.get(),
          shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketplaceResources> create(
      TorriFenFenbeRixSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
