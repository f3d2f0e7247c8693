/*
 * Builds an OptionalService wrapping AppIconBadgingService by passing three inputs to the module's
 * providesOptionalAppIconBadgingService method: a lazy handle on the ShopKit service provider, the
 * module information and the module initializer. On each get(), the module information and
 * initializer are resolved right away, while the service provider is resolved only if the module
 * calls the Lazy.
 */
package com.amazon.mShop.chrome;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalAppIconBadgingServiceFactory implements Factory<OptionalService<AppIconBadgingService>> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Held as a Provider and wrapped lazily in get(), so merely building the OptionalService does
   * not force this lookup.
   */
  private final Provider<ShopKitServiceProvider<AppIconBadgingService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalAppIconBadgingServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppIconBadgingService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled; without them a null argument is stored
    // and fails later, inside get().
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
  public OptionalService<AppIconBadgingService> get() {
    // The OptionalService wrapper itself must be non-null; a null return fails here with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesOptionalAppIconBadgingService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OptionalService<AppIconBadgingService>> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<AppIconBadgingService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalAppIconBadgingServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
