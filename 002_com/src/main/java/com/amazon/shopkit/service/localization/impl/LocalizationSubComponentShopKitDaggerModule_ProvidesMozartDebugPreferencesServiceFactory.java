/*
 * Builds a MozartDebugPreferencesService for injection by delegating get to
 * providesMozartDebugPreferencesService on the held module. The factory keeps no state beyond its
 * four references: the module, a provider of the typed service provider, module information and
 * the module initializer. Each get resolves the last two, passes the service provider inside a
 * lazy wrapper, and throws if the module returns null.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.mShop.mozart.MozartDebugPreferencesService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances can be built through the constructor or create; both keep the same four references and
 * do no work until get.
 */
public final class LocalizationSubComponentShopKitDaggerModule_ProvidesMozartDebugPreferencesServiceFactory implements Factory<MozartDebugPreferencesService> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<MozartDebugPreferencesService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesMozartDebugPreferencesServiceFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MozartDebugPreferencesService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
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
  public MozartDebugPreferencesService get() {  
    // Module information is fetched before the initializer, and both before the module method
    // runs, because Java evaluates arguments left to right; an exception from either provider
    // stops the call.
    return Preconditions.checkNotNull(
        module.providesMozartDebugPreferencesService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the factory typed as a Factory of the service, with the same assertions as the
   * constructor.
   */
  public static Factory<MozartDebugPreferencesService> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MozartDebugPreferencesService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesMozartDebugPreferencesServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
