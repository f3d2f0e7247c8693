/*
 * Supplies a MenuData2PService through Dagger by calling the module's providesMenuData2PService on
 * each get() and checking the result for null. The service provider reaches the module only as a
 * Lazy, while module information and the initializer are resolved before the call. The four
 * collaborators are stored once at construction or through create() and never replaced.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the MenuData2PService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesMenuData2PServiceFactory implements Factory<MenuData2PService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Wrapped in a Lazy per get(), which calls this provider at most once and only if the module
   * asks it.
   */
  private final Provider<ShopKitServiceProvider<MenuData2PService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesMenuData2PServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MenuData2PService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public MenuData2PService get() {
    // Module information and the initializer are requested on every call, in that order; a module
    // that returns null makes this throw NullPointerException instead of returning it.
    return Preconditions.checkNotNull(
        module.providesMenuData2PService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MenuData2PService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<MenuData2PService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesMenuData2PServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
