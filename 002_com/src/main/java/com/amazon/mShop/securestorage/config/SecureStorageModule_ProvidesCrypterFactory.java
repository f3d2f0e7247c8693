/*
 * Supplies the Crypter binding. get asks the module for a Crypter built from the current
 * CryptoMaterialProvider and MetricsHelper, and rejects a null result. The component wraps this
 * factory in DoubleCheck, so get runs once per component.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.metric.MetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecureStorageModule_ProvidesCrypterFactory implements Factory<Crypter> {
  private final SecureStorageModule module;

  private final Provider<CryptoMaterialProvider> cryptoMaterialProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  public SecureStorageModule_ProvidesCrypterFactory(SecureStorageModule module,
      Provider<CryptoMaterialProvider> cryptoMaterialProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    this.module = module;
    this.cryptoMaterialProvider = cryptoMaterialProvider;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public Crypter get() {
    // Both dependencies are resolved on each call. If the module returns null, the call throws a
    // NullPointerException with this message instead of passing null on.
    return Preconditions.checkNotNull(
        module.providesCrypter(cryptoMaterialProvider.get(), metricsHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the providers without calling them.
   */
  public static Factory<Crypter> create(SecureStorageModule module,
      Provider<CryptoMaterialProvider> cryptoMaterialProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    return new SecureStorageModule_ProvidesCrypterFactory(module, cryptoMaterialProvider, metricsHelperProvider);
  }
}
