/*
 * Turns the module's font-service provider method into a Factory the dependency graph can call.
 * The module and three providers are fixed at construction. Each get() takes fresh values from the
 * information and initializer providers, wraps the service provider in a Lazy, and passes all
 * three to providesOptionalFontService.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mShop.font.api.FontService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapFrameworkShopKitDaggerModule_ProvidesOptionalFontServiceFactory implements Factory<OptionalService<FontService>> {
  private final SsnapFrameworkShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesOptionalFontServiceFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // here without complaint.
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
    // DoubleCheck.lazy puts off resolving the ShopKitServiceProvider until the module calls get()
    // on the Lazy, then keeps that value; because each call here builds a new Lazy, the cached
    // value lasts for one get() only. A null result from the module throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
            module.providesOptionalFontService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, typed as the Factory interface so callers need not name
   * this class.
   */
  public static Factory<OptionalService<FontService>> create(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SsnapFrameworkShopKitDaggerModule_ProvidesOptionalFontServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
