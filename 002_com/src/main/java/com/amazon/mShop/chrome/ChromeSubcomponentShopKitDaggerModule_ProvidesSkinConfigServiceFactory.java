/*
 * Supplies the SkinConfigService through Dagger by calling the module's providesSkinConfigService
 * on each get() and returning its result only when it is not null. The service provider is handed
 * over as a Lazy, and module information and the module initializer are resolved just before the
 * call. The constructor and create() only store the four collaborators.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the SkinConfigService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory implements Factory<SkinConfigService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Resolved at most once per get(), and only if the module calls get() on the Lazy it receives.
   */
  private final Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public SkinConfigService get() {
    // Two calls give two module calls and two independent Lazies; a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesSkinConfigService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SkinConfigService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
