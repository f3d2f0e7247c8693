/*
 * Provides a StartupLatencyLogger by passing the call through to the module's
 * providesStartupLatencyLogger each time get runs. Three stored providers feed the call; the
 * logger's service provider is given as a lazy value, so it is resolved at most once and only if
 * used, while module information and the initializer are resolved first on every call. A null
 * logger triggers a NullPointerException.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationSubComponentShopKitDaggerModule_ProvidesStartupLatencyLoggerFactory implements Factory<StartupLatencyLogger> {
  /**
   * The module is held for the whole life of the factory; its method, not the factory, decides
   * whether repeated gets share one logger.
   */
  private final LocalizationSubComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<StartupLatencyLogger>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesStartupLatencyLoggerFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupLatencyLogger>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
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
  public StartupLatencyLogger get() {  
    // Failing or null inputs are not caught: an exception from either eager provider propagates,
    // and a null return is replaced by the exception with the message below.
    return Preconditions.checkNotNull(
        module.providesStartupLatencyLogger(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This is the static equivalent of the constructor.
   */
  public static Factory<StartupLatencyLogger> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupLatencyLogger>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesStartupLatencyLoggerFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
