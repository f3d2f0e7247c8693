/*
 * Supplies StartupTaskService, which SunsetShopKitModule.initialize uses to register its startup
 * task. Each get calls providesStartupTaskService with a lazily wrapped service provider, the
 * module identity and the initializer.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SunsetSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory implements Factory<StartupTaskService> {
  private final SunsetSubcomponentShopKitDaggerModule module;
  /**
   * Wrapped with DoubleCheck.lazy in get, so the startup-task service provider is not resolved
   * before its owning module is initialized.
   */
  private final Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
  public SunsetSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // Only enforced when assertions are on; otherwise a null surfaces as a NullPointerException
    // from get.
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
    // Every call yields a new Lazy that resolves at most once, plus fresh values from both
    // unwrapped providers; a null StartupTaskService fails here with the given message instead of
    // at task registration.
    return Preconditions.checkNotNull(
        module.providesStartupTaskService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StartupTaskService> create(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Static entry point that calls the constructor with the same arguments.
    return new SunsetSubcomponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);  }
}
