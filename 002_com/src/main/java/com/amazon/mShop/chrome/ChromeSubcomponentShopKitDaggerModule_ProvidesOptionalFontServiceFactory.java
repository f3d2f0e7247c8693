/*
 * Builds an OptionalService wrapping FontService by passing three inputs to the module's
 * providesOptionalFontService method: a lazy handle on the ShopKit service provider, the module
 * information and the module initializer. On each get(), the module information and initializer
 * providers are queried immediately, while the service provider is queried only if the module uses
 * the Lazy.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.font.api.FontService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory implements Factory<OptionalService<FontService>> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * Kept as a Provider rather than a value so that get() can defer the lookup through a Lazy.
   */
  private final Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument fails only
    // once get() dereferences it.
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
  public OptionalService<FontService> get() {
    // The wrapper returned by the module must be non-null; a null fails here with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesOptionalFontService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OptionalService<FontService>> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
