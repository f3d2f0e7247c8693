/*
 * Dagger factory for providesFireDeviceContextService: each get() collects the three inputs from
 * their providers, hands them to the module method and throws if it returns null. The ShopKit
 * service provider is wrapped with DoubleCheck.lazy instead of being fetched up front, so it is
 * resolved only when the module method calls get() on it, which happens after the owning module
 * has been initialized. No result is cached, so every get() repeats both the initialization call
 * and the service lookup.
 */
package com.amazon.mShop.parentalControlsService;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParentalControlsSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory implements Factory<FireDeviceContextService> {
  private final ParentalControlsSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ParentalControlsSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(
      ParentalControlsSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public FireDeviceContextService get() {
    // DoubleCheck.lazy resolves its provider once on first get() and returns that value
    // afterwards; a new Lazy is created on each call here, so that reuse covers a single lookup
    // only.
    return Preconditions.checkNotNull(module.providesFireDeviceContextService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FireDeviceContextService> create(
      ParentalControlsSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {    return new ParentalControlsSubcomponentShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
