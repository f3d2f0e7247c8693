/*
 * Builds ApplicationInformation on demand by passing the module's provider method its three inputs
 * and rejecting a null result. The constructor and create only store the module and the three
 * providers, and nothing is resolved until get. Each get call wraps the service provider in a new
 * Lazy and takes module information and an initializer from their providers. The module method
 * then decides when the Lazy is resolved.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WeblabSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory
    implements Factory<ApplicationInformation> {
  private final WeblabSubComponentShopKitDaggerModule module;

  /**
   * This is never resolved in this class; get passes it to the module only as a Lazy.
   */
  private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public WeblabSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory(
      WeblabSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These checks run only when Java assertions are enabled; with assertions off, a null argument
    // is stored as is.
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
  public ApplicationInformation get() {
    // A new Lazy on each call caches the service provider for that call only, not across calls. A
    // null from the module method becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, with the same arguments and checks.
   */
  public static Factory<ApplicationInformation> create(
      WeblabSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new WeblabSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
