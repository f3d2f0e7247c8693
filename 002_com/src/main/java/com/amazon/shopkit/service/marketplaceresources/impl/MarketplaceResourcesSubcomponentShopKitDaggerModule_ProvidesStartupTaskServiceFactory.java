/*
 * Provides StartupTaskService to the marketplace resources sub-component, with the same shape as
 * the localization sub-component's startup-task factory but backed by
 * MarketplaceResourcesSubcomponentShopKitDaggerModule. get hands the module a lazily resolved
 * ShopKit service provider along with freshly fetched module information and module initializer.
 * It fails with NullPointerException if the module returns null, and nothing is cached between get
 * calls at this level.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory
    implements Factory<StartupTaskService> {
  private final MarketplaceResourcesSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(
      MarketplaceResourcesSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These are assertions only; with them disabled the fields accept null and the failure moves
    // to the first get.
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
  public StartupTaskService get() {
    // Module information and the initializer are taken from their providers on every call, so the
    // module receives whatever those providers return at call time.
    return Preconditions.checkNotNull(
        module.providesStartupTaskService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; the arguments are forwarded unchanged.
   */
  public static Factory<StartupTaskService> create(
      MarketplaceResourcesSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new MarketplaceResourcesSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
