/*
 * Supplies the DataStore binding. get resolves the secure database, metrics helper and executor,
 * and the module builds an SQLite data store from the database's DAO. A null result is rejected.
 * The component caches the result with DoubleCheck, and the cleaner and retention executor reuse
 * that one data store.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class SecureStorageModule_ProvidesDataStoreFactory implements Factory<DataStore> {
  private final SecureStorageModule module;

  private final Provider<SecureDataBase> secureDataBaseProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  private final Provider<Executor> executorProvider;

  public SecureStorageModule_ProvidesDataStoreFactory(SecureStorageModule module,
      Provider<SecureDataBase> secureDataBaseProvider,
      Provider<MetricsHelper> metricsHelperProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.secureDataBaseProvider = secureDataBaseProvider;
    this.metricsHelperProvider = metricsHelperProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public DataStore get() {
    // The database is resolved first, which may create it through the context provider, then
    // metrics, then the executor. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesDataStore(secureDataBaseProvider.get(), metricsHelperProvider.get(), executorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the providers; nothing is opened until get.
   */
  public static Factory<DataStore> create(SecureStorageModule module,
      Provider<SecureDataBase> secureDataBaseProvider,
      Provider<MetricsHelper> metricsHelperProvider, Provider<Executor> executorProvider) {
    return new SecureStorageModule_ProvidesDataStoreFactory(module, secureDataBaseProvider, metricsHelperProvider, executorProvider);
  }
}
