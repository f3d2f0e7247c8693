/*
 * Builds an AppBarService by passing three inputs to the module's providesAppBarService method: a
 * lazy handle on the ShopKit service provider, the module information and the module initializer.
 * Each get() resolves the last two providers immediately and wraps the first one, so the module
 * decides whether and when the service provider is resolved.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChromeSubcomponentShopKitDaggerModule_ProvidesAppBarServiceFactory implements Factory<AppBarService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Not resolved in get() but wrapped in a Lazy, so it is only looked up if the module asks for
   * it.
   */
  private final Provider<ShopKitServiceProvider<AppBarService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesAppBarServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppBarService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, when get() uses it.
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
  public AppBarService get() {
    return Preconditions.checkNotNull(
        module.providesAppBarService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that produces the same factory the constructor does, taking the same four
   * arguments in the same order.
   */
  public static Factory<AppBarService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppBarService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesAppBarServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
