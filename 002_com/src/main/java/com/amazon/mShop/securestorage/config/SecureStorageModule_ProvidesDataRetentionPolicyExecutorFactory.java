/*
 * Supplies the DataRetentionPolicyExecutor binding. get resolves the data store, executor and
 * metrics helper, hands them to the module, and rejects a null result. In the component this
 * factory is wrapped in DoubleCheck and feeds only the startup listener injector, so the retention
 * executor is built once, when that listener is first injected.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.dataretention.DataRetentionPolicyExecutor;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class SecureStorageModule_ProvidesDataRetentionPolicyExecutorFactory implements Factory<DataRetentionPolicyExecutor> {
  private final SecureStorageModule module;

  private final Provider<DataStore> datastoreProvider;

  private final Provider<Executor> executorProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  public SecureStorageModule_ProvidesDataRetentionPolicyExecutorFactory(SecureStorageModule module,
      Provider<DataStore> datastoreProvider, Provider<Executor> executorProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    this.module = module;
    this.datastoreProvider = datastoreProvider;
    this.executorProvider = executorProvider;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public DataRetentionPolicyExecutor get() {
    // Arguments resolve left to right. Getting the data store first may in turn build the
    // database, metrics and executor, and the executor call then returns the instance the data
    // store already received. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesDataRetentionPolicyExecutor(datastoreProvider.get(), executorProvider.get(), metricsHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps the three providers without calling them.
   */
  public static Factory<DataRetentionPolicyExecutor> create(SecureStorageModule module,
      Provider<DataStore> datastoreProvider, Provider<Executor> executorProvider,
      Provider<MetricsHelper> metricsHelperProvider) {
    return new SecureStorageModule_ProvidesDataRetentionPolicyExecutorFactory(module, datastoreProvider, executorProvider, metricsHelperProvider);
  }
}
