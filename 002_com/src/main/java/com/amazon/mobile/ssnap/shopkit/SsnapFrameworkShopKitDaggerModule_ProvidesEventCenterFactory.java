/*
 * Dagger Factory that produces an EventCenter by calling the module's providesEventCenter. It
 * holds the module plus providers for the service provider, the module information and the module
 * initializer. Each get() wraps the service provider in a new caching Lazy, pulls the other two
 * values, and rejects a null result with a NullPointerException. create is a static shortcut for
 * the constructor.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides {@link EventCenter}.
 *
 */
public final class SsnapFrameworkShopKitDaggerModule_ProvidesEventCenterFactory implements Factory<EventCenter> {
  private final SsnapFrameworkShopKitDaggerModule module;
  private final Provider<ShopKitServiceProvider<EventCenter>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesEventCenterFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<EventCenter>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These asserts run only when assertions are enabled; otherwise nulls are stored and fail
    // later, in get().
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
  public EventCenter get() {
    // DoubleCheck.lazy resolves the provider at most once per Lazy, and a new Lazy is made on
    // every get(), so the service provider is only built when the module method calls it, after
    // initialization.
    return Preconditions.checkNotNull(
        module.providesEventCenter(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equal to calling the constructor with the same four arguments.
   */
  public static Factory<EventCenter> create(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<EventCenter>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SsnapFrameworkShopKitDaggerModule_ProvidesEventCenterFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
