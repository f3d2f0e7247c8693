/*
 * Dagger Factory that returns MarketplaceResources by calling the module's
 * providesMarketplaceResources. The constructor stores the module and the providers for the
 * service provider, module information and initializer. Every get() hands the module a new
 * memoizing Lazy around the service provider, plus freshly provided module information and
 * initializer. It throws a NullPointerException if the module returns null.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides {@link MarketplaceResources}.
 *
 */
public final class SsnapFrameworkShopKitDaggerModule_ProvidesMarketplaceResourcesFactory implements Factory<MarketplaceResources> {
  private final SsnapFrameworkShopKitDaggerModule module;
  private final Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Active only with assertions enabled; without them a null argument is kept and surfaces in
    // get().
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
    // Each call builds a new Lazy, so caching by DoubleCheck lasts only for this one lookup, and
    // the result must be non-null.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResources(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, taking the same module and providers.
   */
  public static Factory<MarketplaceResources> create(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SsnapFrameworkShopKitDaggerModule_ProvidesMarketplaceResourcesFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
