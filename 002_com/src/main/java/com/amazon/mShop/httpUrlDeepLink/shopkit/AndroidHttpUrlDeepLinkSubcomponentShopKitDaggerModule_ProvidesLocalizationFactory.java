/*
 * Produces Localization on request by handing providesLocalization a lazily resolved Localization
 * service provider together with the module information and the ShopKit module initializer, each
 * read from its own Provider when get runs.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory implements Factory<Localization> {
  private final AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module;

  /**
   * Wrapped in a Lazy only inside get, so the Localization service provider is created only when
   * providesLocalization actually calls get on it, which happens after module initialization.
   */
  private final Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public Localization get() {
    // Each call builds a new Lazy and asks both other providers again, so nothing is cached by
    // this factory; a null Localization is turned into a NullPointerException.
    return Preconditions.checkNotNull(module.providesLocalization(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor that takes the module and the three providers unchanged.
   */
  public static Factory<Localization> create(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
      return new AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesLocalizationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
