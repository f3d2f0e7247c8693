/*
 * Dagger factory that produces the SkinConfigService by delegating to the module's
 * providesSkinConfigService method. The constructor stores the module and three providers. On each
 * get(), the module information and module initializer are resolved right away. The
 * service-provider provider is wrapped in DoubleCheck.lazy, so it is resolved at most once per
 * Lazy, and only if the module uses it. A null result is rejected.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory
  implements Factory<SkinConfigService> {
  private final PhoneLibSubComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public PhoneLibSubComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(
      PhoneLibSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Assertions run only when enabled; with them off, a null argument is stored and surfaces
    // later as a NullPointerException in get().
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
  public SkinConfigService get() {
    // A new Lazy is built on every call, so the resolved service provider is not shared between
    // calls. A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesSkinConfigService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, with the same four dependencies in the same order.
   */
  public static Factory<SkinConfigService> create(
      PhoneLibSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new PhoneLibSubComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
