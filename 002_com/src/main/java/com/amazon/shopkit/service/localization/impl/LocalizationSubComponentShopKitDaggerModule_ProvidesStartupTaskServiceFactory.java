/*
 * Supplies the StartupTaskService for the localization sub-component by delegating to the module's
 * providesStartupTaskService. The constructor or the static create stores the module and three
 * providers. Each get call resolves module information and the module initializer right away,
 * wraps the ShopKit service provider in a lazy handle, and rejects a null result.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalizationSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory
    implements Factory<StartupTaskService> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  /**
   * Kept as a provider rather than a value so get can hand the module a Lazy that resolves it only
   * on demand.
   */
  private final Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(
      LocalizationSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored as is and shows up later as a NullPointerException inside get.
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
  public StartupTaskService get() {
    // DoubleCheck.lazy builds a new Lazy on every get call, so the wrapped ShopKit provider is
    // resolved at most once per returned service, and only if the module calls get on it; a null
    // from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesStartupTaskService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that gives the same result as calling the constructor with these four
   * arguments.
   */
  public static Factory<StartupTaskService> create(
      LocalizationSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
