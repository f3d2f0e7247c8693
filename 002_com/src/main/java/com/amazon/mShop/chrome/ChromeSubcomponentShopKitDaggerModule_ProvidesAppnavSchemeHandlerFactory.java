/*
 * Supplies AppnavSchemeHandler instances to Dagger by forwarding to the module's
 * providesAppnavSchemeHandler with freshly resolved dependencies on each call. The result comes
 * straight from the ShopKit lookup, and a null one becomes a NullPointerException before any
 * injection site sees it.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the AppnavSchemeHandler up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesAppnavSchemeHandlerFactory implements Factory<AppnavSchemeHandler> {
  /**
   * The stateless module whose providesAppnavSchemeHandler is invoked on every get().
   */
  private final ChromeSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<AppnavSchemeHandler>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  /**
   * Supplies the initializer that the module asks to set up the handler's owning module before the
   * lookup.
   */
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesAppnavSchemeHandlerFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppnavSchemeHandler>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public AppnavSchemeHandler get() {
    // If the lookup returns null, checkNotNull throws NullPointerException with the message below;
    // this binding has no fallback and no OptionalService wrapping.
    return Preconditions.checkNotNull(
        module.providesAppnavSchemeHandler(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the factory typed as Factory<AppnavSchemeHandler>, which hides the concrete class from
   * callers.
   */
  public static Factory<AppnavSchemeHandler> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppnavSchemeHandler>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesAppnavSchemeHandlerFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
