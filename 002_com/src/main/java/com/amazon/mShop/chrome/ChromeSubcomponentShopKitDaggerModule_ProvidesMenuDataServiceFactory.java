/*
 * Supplies a MenuDataService through Dagger: each get() calls the module's providesMenuDataService
 * with a Lazy over the service provider, the current module information and the current module
 * initializer. A null result is turned into a NullPointerException rather than handed on. The
 * collaborators are set once, by the constructor or create(), and read only inside get().
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the MenuDataService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesMenuDataServiceFactory implements Factory<MenuDataService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Handed to the module as a Lazy, so it is not asked for anything until the module calls get()
   * on that Lazy.
   */
  private final Provider<ShopKitServiceProvider<MenuDataService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesMenuDataServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MenuDataService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public MenuDataService get() {
    // No result is kept: two calls mean two module calls and two separate Lazies, each resolving
    // the provider at most once.
    return Preconditions.checkNotNull(
        module.providesMenuDataService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MenuDataService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MenuDataService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesMenuDataServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
