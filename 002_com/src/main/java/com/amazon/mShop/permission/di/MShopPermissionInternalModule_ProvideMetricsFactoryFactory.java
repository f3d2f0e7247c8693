package com.amazon.mShop.permission.di;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.MetricsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the module on every get() and pulls the Application from its provider each time. Any
 * caching comes from whatever wraps this factory, and here nothing does.
 */
public final class MShopPermissionInternalModule_ProvideMetricsFactoryFactory
    implements Factory<MetricsFactory> {
  private final MShopPermissionInternalModule module;

  private final Provider<Application> applicationProvider;

  public MShopPermissionInternalModule_ProvideMetricsFactoryFactory(
      MShopPermissionInternalModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MetricsFactory get() {
    // A null from the module throws NullPointerException with this message instead of reaching a
    // consumer.
    return Preconditions.checkNotNull(
        module.provideMetricsFactory(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricsFactory> create(
      MShopPermissionInternalModule module, Provider<Application> applicationProvider) {
    return new MShopPermissionInternalModule_ProvideMetricsFactoryFactory(
        module, applicationProvider);
  }
}
