/*
 * Builds a LocationAPI for Dagger by calling the module's providesLocationAPI with its three
 * dependencies and rejecting a null result. The ShopKit service provider is passed wrapped in a
 * lazy handle, so the module decides when it is resolved. The module information and initializer
 * are fetched eagerly on every get.
 */
package com.amazon.mobile.location.di;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationAPIFactory implements Factory<LocationAPI> {
  private final SMASHLocationSubComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * Holds providers, not values, so nothing is resolved until get is called.
   */
  public SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationAPIFactory(SMASHLocationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  /**
   * Called once per injection; a null from the module throws a NullPointerException with the
   * message below instead of reaching the consumer.
   */
  @Override
  public LocationAPI get() {
    return Preconditions.checkNotNull(
        module.providesLocationAPI(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point for component code; it has the same effect as calling the constructor.
   */
  public static Factory<LocationAPI> create(SMASHLocationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SMASHLocationSubComponentShopKitDaggerModule_ProvidesLocationAPIFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
