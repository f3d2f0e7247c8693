/*
 * Supplies a NavigationDrawerService through Dagger by forwarding get() to the module's
 * providesNavigationDrawerService and refusing a null result. The service provider reaches the
 * module as a Lazy, whereas module information and the module initializer are fetched before the
 * call. All four collaborators are stored unchanged at construction or through create().
 */
package com.amazon.mShop.chrome;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the NavigationDrawerService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesNavigationDrawerServiceFactory implements Factory<NavigationDrawerService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Only ever passed on inside a Lazy; this class never calls its get().
   */
  private final Provider<ShopKitServiceProvider<NavigationDrawerService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesNavigationDrawerServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<NavigationDrawerService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public NavigationDrawerService get() {
    // The Lazy is new on each call, so its at-most-once resolution holds within one get() only.
    // Module information is requested before the initializer; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesNavigationDrawerService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NavigationDrawerService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<NavigationDrawerService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesNavigationDrawerServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
