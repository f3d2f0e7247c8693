/*
 * Exposes ChromeShopkitModule's log metrics provider method to Dagger as a Factory of
 * ShopKitServiceProvider<AppXLogMetrics>.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesLogMetricsService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesLogMetricsServiceFactory implements Factory<ShopKitServiceProvider<AppXLogMetrics>> {
  /**
   * The module instance whose providesLogMetricsService is invoked; it is fixed at construction
   * and shared by every get().
   */
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesLogMetricsServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AppXLogMetrics> get() {
    // A null return from the module is rejected with NullPointerException rather than passed on to
    // the injection site.
    return Preconditions.checkNotNull(
        module.providesLogMetricsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<AppXLogMetrics>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesLogMetricsServiceFactory(module);
  }
}
