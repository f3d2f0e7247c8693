package com.amazon.mShop.permission.di;

import com.amazon.client.metrics.thirdparty.MetricsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get(). Any
 * caching comes from whatever wraps this factory, and here nothing does.
 */
public final class MShopPermissionInternalModule_ProvideMetricsFactoryFactory
    implements Factory<MetricsFactory> {
  private final MShopPermissionInternalModule module;

  public MShopPermissionInternalModule_ProvideMetricsFactoryFactory(
      MShopPermissionInternalModule module) {
    this.module = module;
  }

  @Override
  public MetricsFactory get() {
    // A null from the module throws NullPointerException with this message instead of reaching a
    // consumer.
    return Preconditions.checkNotNull(
        module.provideMetricsFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricsFactory> create(
      MShopPermissionInternalModule module) {
    return new MShopPermissionInternalModule_ProvideMetricsFactoryFactory(module);
  }
}
