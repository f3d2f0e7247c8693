/*
 * Builds a DeepLinkingMetrics on demand by passing the Dagger module's providesDeepLinkingMetrics
 * a lazily resolved service provider, the module information and the ShopKit module initializer,
 * each taken from its own Provider.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesDeepLinkingMetricsFactory implements Factory<DeepLinkingMetrics> {
  private final AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module;
  /**
   * Kept as a plain Provider and wrapped in a Lazy only at call time, so the service provider is
   * not built unless providesDeepLinkingMetrics calls get on it.
   */
  private final Provider<ShopKitServiceProvider<DeepLinkingMetrics>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesDeepLinkingMetricsFactory(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<DeepLinkingMetrics>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;

    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public DeepLinkingMetrics get() {
    // A fresh Lazy is made per call, so its remembered value lasts only for that call; the other
    // two inputs are fetched eagerly, and a null result becomes a NullPointerException.
    return Preconditions.checkNotNull(module.providesDeepLinkingMetrics(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used in place of the constructor, taking the same four arguments in the
   * same order.
   */
  public static Factory<DeepLinkingMetrics> create(AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<DeepLinkingMetrics>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule_ProvidesDeepLinkingMetricsFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
