/*
 * Produces MarketplaceResources on request by calling the module's providesMarketplaceResources
 * with its three dependencies. The service-provider Provider is passed wrapped in a Lazy, so it is
 * not resolved until the module method calls it, after the initializer has run. Module information
 * and the initializer are resolved eagerly for each call. A null result is turned into an
 * exception instead of being returned.
 */
package com.amazon.mShop.permission;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the {@link MarketplaceResources} provided by {@link MShopPermissionSubcomponentShopKitDaggerModule}.
 */
@SuppressWarnings("all")
public final class MShopPermissionSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory implements Factory<MarketplaceResources> {
  private final MShopPermissionSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public MShopPermissionSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
      MShopPermissionSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument is stored
    // without a check.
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
    // Each call builds a new DoubleCheck.lazy, so memoization lasts only within this one call;
    // with no scoping here, every get() repeats initialization and lookup. checkNotNull throws
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNull(module.providesMarketplaceResources(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static entry point does the same as the constructor.
   */
  public static Factory<MarketplaceResources> create(
      MShopPermissionSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new MShopPermissionSubcomponentShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
