/*
 * Adapts providesAppXLogMetrics to Dagger's Factory interface. get() pulls the ModuleInformation
 * and ShopKitModuleInitializer from their providers, wraps the ShopKitServiceProvider provider in
 * a Lazy, calls the module and rejects a null result. The factory caches nothing, so each
 * injection reruns the module's initialize-then-look-up sequence.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the AppXLogMetrics up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesAppXLogMetricsFactory implements Factory<AppXLogMetrics> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Passed to the module as a Lazy rather than resolved here, so the ShopKitServiceProvider is
   * obtained only after the module has requested initialization.
   */
  private final Provider<ShopKitServiceProvider<AppXLogMetrics>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesAppXLogMetricsFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppXLogMetrics>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public AppXLogMetrics get() {
    return Preconditions.checkNotNull(
        module.providesAppXLogMetrics(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; the arguments are stored without checks.
   */
  public static Factory<AppXLogMetrics> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppXLogMetrics>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesAppXLogMetricsFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
