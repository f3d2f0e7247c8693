/*
 * Hands an ApplicationInformation to a Dagger graph by calling the module's
 * providesApplicationInformation with three inputs taken from stored providers. The service
 * provider is passed inside a lazy wrapper, so it is resolved only if the module asks for it,
 * while the module information and initializer are resolved on every get. A null result is turned
 * into an exception, so get never returns null.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory implements Factory<ApplicationInformation> {
  /**
   * This module is the only source of results; the factory caches nothing, so each get runs the
   * module method again.
   */
  private final LocalizationSubComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These are checked only when assertions are enabled; without them a null provider is stored
    // and fails on first use in get.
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
    // DoubleCheck.lazy builds a new wrapper on each call, and that wrapper resolves the provider
    // at most once; a null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInformation> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesApplicationInformationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
