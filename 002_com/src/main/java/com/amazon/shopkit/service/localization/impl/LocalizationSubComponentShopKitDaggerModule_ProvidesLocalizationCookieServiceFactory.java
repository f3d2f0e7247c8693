/*
 * Produces LocalizationCookieService for the localization subcomponent. Its get() resolves the
 * module information and module initializer providers, wraps the ShopKit service provider in a
 * Lazy, and passes all three to providesLocalizationCookieService. The constructor and create only
 * store their four arguments.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for LocalizationCookieService. Every get() calls the module method again, so this class caches nothing.
 */
public final class LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationCookieServiceFactory implements Factory<LocalizationCookieService> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * This provider is not resolved eagerly. Each get() builds a new Lazy from it with
   * DoubleCheck.lazy, which calls this provider at most once, and only if the module method asks
   * the Lazy for its value.
   */
  private final Provider<ShopKitServiceProvider<LocalizationCookieService>> shopKitServiceProvider;

  /**
   * Unlike the provider above, this one and the initializer provider below are called on every
   * get(), before the module method runs.
   */
  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationCookieServiceFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocalizationCookieService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // assert does nothing unless assertions are enabled at run time; when they are, a null
    // argument fails here with an AssertionError.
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
  public LocalizationCookieService get() {
    // A null result from providesLocalizationCookieService stops here with a NullPointerException
    // carrying the given message.
    return Preconditions.checkNotNull(
        module.providesLocalizationCookieService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalizationCookieService> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocalizationCookieService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationCookieServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
