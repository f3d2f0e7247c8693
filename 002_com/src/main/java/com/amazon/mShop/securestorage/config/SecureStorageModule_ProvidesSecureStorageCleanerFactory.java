package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SecureStorageCleaner binding. get resolves the data store, crypto material provider
 * and metrics helper and passes them to the module, which builds the cleaner; a null result is
 * rejected. Because the component caches these providers, the cleaner works on the same data store
 * and key material as the storage factory and crypter.
 */
public final class SecureStorageModule_ProvidesSecureStorageCleanerFactory implements Factory<SecureStorageCleaner> {
  private final SecureStorageModule module;

  private final Provider<DataStore> datastoreProvider;

  private final Provider<CryptoMaterialProvider> cryptoMaterialProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  public SecureStorageModule_ProvidesSecureStorageCleanerFactory(SecureStorageModule module,
      Provider<DataStore> datastoreProvider,
      Provider<CryptoMaterialProvider> cryptoMaterialProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    this.module = module;
    this.datastoreProvider = datastoreProvider;
    this.cryptoMaterialProvider = cryptoMaterialProvider;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public SecureStorageCleaner get() {
    // The data store is resolved first, which may create the database and executor, then crypto
    // material, then metrics. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesSecureStorageCleaner(datastoreProvider.get(), cryptoMaterialProvider.get(), metricsHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps the providers unresolved until get.
   */
  public static Factory<SecureStorageCleaner> create(SecureStorageModule module,
      Provider<DataStore> datastoreProvider, Provider<CryptoMaterialProvider> cryptoMaterialProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    return new SecureStorageModule_ProvidesSecureStorageCleanerFactory(module, datastoreProvider, cryptoMaterialProvider, metricsHelperProvider);
  }
}
