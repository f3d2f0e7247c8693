/*
 * Produces ApplicationInformation for the chrome subcomponent by calling
 * ChromeSubcomponentShopKitDaggerModule.providesApplicationInformation. Its three dependencies are
 * held as Providers and resolved on each get(), the service provider lazily, so the module
 * controls when the ShopKit lookup happens relative to module initialization.
 */
package com.amazon.mShop.chrome;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the ApplicationInformation up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory implements Factory<ApplicationInformation> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public ApplicationInformation get() {
    // The arguments are evaluated in order before the module runs, so the ModuleInformation and
    // initializer exist before providesApplicationInformation starts, while the service lookup
    // waits inside the Lazy.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, taking the same four arguments in the same order.
   */
  public static Factory<ApplicationInformation> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
