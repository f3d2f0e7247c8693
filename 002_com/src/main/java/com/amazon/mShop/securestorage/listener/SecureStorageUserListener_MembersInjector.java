/*
 * Sets SecureStorageUserListener's four @Inject fields from Providers, following Dagger's
 * MembersInjector contract. The listener declares no constructor that sets these fields, so they
 * are null until injection runs. Each injectMembers call fetches values again and overwrites the
 * fields.
 */
package com.amazon.mShop.securestorage.listener;

import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.MembersInjector;

import java.util.Objects;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Dagger code to provide the members injection for the implementation of {@link SecureStorageUserListener}
 */
public final class SecureStorageUserListener_MembersInjector
    implements MembersInjector<SecureStorageUserListener> {
  /**
   * The providers are held for the injector's lifetime; values are only obtained inside
   * injectMembers.
   */
  private final Provider<SecureStorageCleaner> secureStorageCleanerProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  private final Provider<Executor> executorProvider;

  private final Provider<FeatureLever> featureLeverProvider;

  public SecureStorageUserListener_MembersInjector(
      Provider<SecureStorageCleaner> secureStorageCleanerProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<Executor> executorProvider,
      Provider<FeatureLever> featureLeverProvider) {
    this.secureStorageCleanerProvider = secureStorageCleanerProvider;
    this.metricsHelperProvider = metricsHelperProvider;
    this.executorProvider = executorProvider;
    this.featureLeverProvider = featureLeverProvider;
  }

  /**
   * Equivalent to the constructor. The four Provider types are distinct, so misordered arguments
   * fail to compile.
   */
  public static MembersInjector<SecureStorageUserListener> create(
      Provider<SecureStorageCleaner> secureStorageCleanerProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<Executor> executorProvider,
      Provider<FeatureLever> featureLeverProvider) {
    return new SecureStorageUserListener_MembersInjector(
        secureStorageCleanerProvider,
        metricsHelperProvider,
        executorProvider,
        featureLeverProvider);
  }

  @Override
  public void injectMembers(SecureStorageUserListener instance) {
    // A null instance fails with NullPointerException before any provider is called.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Assigned in this order; if a provider throws, the fields above it keep their new values and
    // the fields below it stay unchanged.
    instance.secureStorageCleaner = secureStorageCleanerProvider.get();
    instance.metricsHelper = metricsHelperProvider.get();
    instance.executor = executorProvider.get();
    instance.featureLever = featureLeverProvider.get();
  }
}
