/*
 * Dagger factory for the FireDeviceContextService binding, holding a provider for each argument of
 * providesFireDeviceContextService and resolving them on every get. The ShopKitServiceProvider
 * dependency is wrapped with DoubleCheck.lazy so the module method receives a Lazy and decides
 * when to resolve it, while the module information and the initializer are fetched eagerly.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory implements Factory<FireDeviceContextService> {
  private final LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule module;
  private final Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These assertions are checked only when assertions are enabled at runtime.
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
  public FireDeviceContextService get() {  
    // A new Lazy wrapper is created on each get, so its caching lasts only for one call; a null
    // result throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.providesFireDeviceContextService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that builds the factory from the module and its three argument providers.
   */
  public static Factory<FireDeviceContextService> create(LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
