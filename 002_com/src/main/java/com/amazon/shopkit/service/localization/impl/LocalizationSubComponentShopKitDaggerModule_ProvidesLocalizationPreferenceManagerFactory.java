/*
 * Builds the LocalizationPreferenceManager from the module's provides method, which gets the
 * manager's own ShopKitServiceProvider lazily and the module information and initializer already
 * fetched. The constructor stores the module and three providers, create() is the same as calling
 * it, and get() asks the providers afresh on every call before invoking the module.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for LocalizationPreferenceManager. Every get() calls the module method again, so this class caches nothing.
 */
public final class LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPreferenceManagerFactory implements Factory<LocalizationPreferenceManager> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * Typed to LocalizationPreferenceManager, so its ShopKitServiceProvider is distinct from the
   * ones the picker-data and startup-service factories hold.
   */
  private final Provider<ShopKitServiceProvider<LocalizationPreferenceManager>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPreferenceManagerFactory(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocalizationPreferenceManager>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
  public LocalizationPreferenceManager get() {
    // Only the ShopKitServiceProvider is deferred: the module information and initializer
    // providers are called on every get() even if the module never uses them. A null from
    // providesLocalizationPreferenceManager fails here with a NullPointerException rather than
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.providesLocalizationPreferenceManager(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static entry point with the same argument order as the constructor, so callers need not name
   * the constructor.
   */
  public static Factory<LocalizationPreferenceManager> create(LocalizationSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<LocalizationPreferenceManager>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesLocalizationPreferenceManagerFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
