/*
 * Supplies Localization by running providesLocalization anew on every get with the stored module
 * and providers.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SunsetSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory implements Factory<Localization> {
  private final SunsetSubcomponentShopKitDaggerModule module;
  /**
   * Not resolved here; get hands it over wrapped as a Lazy, so resolution waits until module
   * initialization has run.
   */
  private final Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
  public SunsetSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // The asserts do nothing unless assertions are enabled, so they cannot be relied on to reject
    // null.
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
  public Localization get() {
    // Only the two providers passed unwrapped are resolved before the call. The Lazy wrapper is
    // new per call and caches the first value it returns, so the Localization service provider is
    // looked up once per get, and a null from the module method is rejected here with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesLocalization(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Localization> create(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Static shortcut that returns a new factory; the same null rules as the constructor apply.
    return new SunsetSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);  }
}
