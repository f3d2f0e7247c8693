/*
 * Sets SecureStorageKillSwitchListener's four @Inject fields from Providers, following Dagger's
 * MembersInjector contract. Each injectMembers call fetches values from the providers again and
 * overwrites the fields, including any values set through the listener's four-argument
 * constructor.
 */
package com.amazon.mShop.securestorage.listener;

import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.MembersInjector;

import java.util.Objects;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Dagger code to provide the members injection for the implementation of {@link SecureStorageKillSwitchListener}
 */
public final class SecureStorageKillSwitchListener_MembersInjector
    implements MembersInjector<SecureStorageKillSwitchListener> {
  /**
   * The providers are held for the injector's lifetime; a value is only obtained when
   * injectMembers calls get.
   */
  private final Provider<MetricsHelper> metricsHelperProvider;

  private final Provider<KillSwitchLever> killSwitchLeverProvider;

  private final Provider<Executor> executorProvider;

  private final Provider<SecureStorageCleaner> secureStorageCleanerProvider;

  public SecureStorageKillSwitchListener_MembersInjector(
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<Executor> executorProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider) {
    this.metricsHelperProvider = metricsHelperProvider;
    this.killSwitchLeverProvider = killSwitchLeverProvider;
    this.executorProvider = executorProvider;
    this.secureStorageCleanerProvider = secureStorageCleanerProvider;
  }

  /**
   * Equivalent to the constructor. The four Provider types are distinct, so arguments in the wrong
   * order fail to compile.
   */
  public static MembersInjector<SecureStorageKillSwitchListener> create(
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<Executor> executorProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider) {
    return new SecureStorageKillSwitchListener_MembersInjector(
        metricsHelperProvider,
        killSwitchLeverProvider,
        executorProvider,
        secureStorageCleanerProvider);
  }

  @Override
  public void injectMembers(SecureStorageKillSwitchListener instance) {
    // A null instance fails with NullPointerException before any provider is called.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Assigned in this order; if a provider throws, the fields above it keep their new values and
    // the fields below it stay unchanged.
    instance.metricsHelper = metricsHelperProvider.get();
    instance.killSwitchLever = killSwitchLeverProvider.get();
    instance.executor = executorProvider.get();
    instance.secureStorageCleaner = secureStorageCleanerProvider.get();
  }
}
