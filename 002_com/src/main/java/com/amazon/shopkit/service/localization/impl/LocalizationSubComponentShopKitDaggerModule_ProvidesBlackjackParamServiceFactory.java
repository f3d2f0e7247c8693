/*
 * Supplies BlackjackParamService by calling providesBlackjackParamService with three inputs: a
 * Lazy around this service's ShopKit provider, the asking module's information, and the running
 * module initializer. The constructor and create only store their four arguments; the providers
 * are resolved during get().
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for BlackjackParamService. Every get() calls the module method again, so this class caches nothing.
 */
public final class LocalizationSubComponentShopKitDaggerModule_ProvidesBlackjackParamServiceFactory implements Factory<BlackjackParamService> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * Each get() wraps this provider in a new DoubleCheck.lazy. The provider is called only if the
   * module method asks the Lazy for its value, and then at most once for that call.
   */
  private final Provider<ShopKitServiceProvider<BlackjackParamService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesBlackjackParamServiceFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<BlackjackParamService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, on get().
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
  public BlackjackParamService get() {
    // If the module method returns null, checkNotNull throws a NullPointerException, so callers
    // never receive null from this factory.
    return Preconditions.checkNotNull(
        module.providesBlackjackParamService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlackjackParamService> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<BlackjackParamService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesBlackjackParamServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
