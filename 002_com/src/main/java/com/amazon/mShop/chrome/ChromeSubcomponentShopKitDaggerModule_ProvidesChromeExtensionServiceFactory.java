/*
 * Produces ChromeExtensionService for injection by running
 * ChromeSubcomponentShopKitDaggerModule.providesChromeExtensionService each time get() is called.
 * Dependencies arrive as Providers: two are resolved immediately, and the ShopKit service provider
 * is handed over as a Lazy so the module can request initialization before it is resolved. The
 * factory adds only a null check on the result.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the ChromeExtensionService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesChromeExtensionServiceFactory implements Factory<ChromeExtensionService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * The factory never calls this directly; it only feeds the DoubleCheck.lazy wrapper built in
   * get().
   */
  private final Provider<ShopKitServiceProvider<ChromeExtensionService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * Stores the four arguments as given; none are checked for null here.
   */
  public ChromeSubcomponentShopKitDaggerModule_ProvidesChromeExtensionServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ChromeExtensionService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public ChromeExtensionService get() {
    return Preconditions.checkNotNull(
        module.providesChromeExtensionService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChromeExtensionService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ChromeExtensionService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesChromeExtensionServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
