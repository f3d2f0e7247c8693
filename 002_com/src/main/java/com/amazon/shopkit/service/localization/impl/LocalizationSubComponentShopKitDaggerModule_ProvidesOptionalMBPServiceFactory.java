/*
 * Supplies an OptionalService wrapping MBPService by delegating each get to the module's
 * providesOptionalMBPService. The stored provider yields a ShopKitServiceProvider of the bare
 * MBPService, not of the optional wrapper, and it reaches the module only as a lazy handle
 * resolved on demand. Module information and the initializer are resolved eagerly; a null
 * OptionalService from the module raises an exception.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory implements Factory<OptionalService<MBPService>> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * This provider is typed on MBPService itself, whereas get returns an OptionalService of it; the
   * factory does no wrapping of its own.
   */
  private final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * No work happens here: the providers are only stored, and with assertions off a null is not
   * caught until get.
   */
  public LocalizationSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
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
  public OptionalService<MBPService> get() {  
    // The null check applies to the OptionalService object itself, so the module must return a
    // non-null wrapper; what the wrapper holds is not checked here.
    return Preconditions.checkNotNull(
        module.providesOptionalMBPService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OptionalService<MBPService>> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
