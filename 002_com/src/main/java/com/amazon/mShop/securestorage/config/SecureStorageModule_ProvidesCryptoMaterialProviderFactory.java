/*
 * Supplies the CryptoMaterialProvider binding. get passes the application context and metrics
 * helper from their providers to the module, which returns a keystore-backed provider, and a null
 * result is rejected. Caching comes from the DoubleCheck wrapper the component puts around this
 * factory.
 */
package com.amazon.mShop.securestorage.config;

import android.content.Context;

import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.metric.MetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecureStorageModule_ProvidesCryptoMaterialProviderFactory implements Factory<CryptoMaterialProvider> {
  private final SecureStorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  public SecureStorageModule_ProvidesCryptoMaterialProviderFactory(SecureStorageModule module,
      Provider<Context> contextProvider, Provider<MetricsHelper> metricsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public CryptoMaterialProvider get() {
    // The context is resolved before the metrics helper, following Java's left-to-right argument
    // order. A null return throws a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.providesCryptoMaterialProvider(contextProvider.get(), metricsHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the factory only; no dependency is resolved until get.
   */
  public static Factory<CryptoMaterialProvider> create(SecureStorageModule module,
      Provider<Context> contextProvider, Provider<MetricsHelper> metricsHelperProvider) {
    return new SecureStorageModule_ProvidesCryptoMaterialProviderFactory(module, contextProvider, metricsHelperProvider);
  }
}
