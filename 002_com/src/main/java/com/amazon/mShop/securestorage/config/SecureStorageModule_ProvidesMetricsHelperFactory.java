/*
 * Dagger factory that yields the MetricsHelper for the secure storage graph. It keeps no instance
 * of its own, so every get() calls the module again unless the component wraps this factory in a
 * scoped provider.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.metric.MetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesMetricsHelper of the module on each get().
 */
public final class SecureStorageModule_ProvidesMetricsHelperFactory implements Factory<MetricsHelper> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesMetricsHelperFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public MetricsHelper get() {
    // A null MetricsHelper from the module throws NullPointerException with this message instead
    // of being injected into a data store or listener.
    return Preconditions.checkNotNull(
        module.providesMetricsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricsHelper> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesMetricsHelperFactory(module);
  }
}
