/*
 * Fills the @Inject fields of SecureStorageFactoryImpl from Providers, following Dagger's
 * MembersInjector contract. The providers are captured once at construction. Each injectMembers
 * call asks every provider for a value again, so whether two factories share an object depends on
 * how that provider is scoped. It assigns the factory's package-private fields directly, which
 * only works from the same package.
 */
package com.amazon.mShop.securestorage.impl;

import android.content.Context;

import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Dagger code to provide the members injection for the implementation of {@link SecureStorageFactoryImpl}
 */
public final class SecureStorageFactoryImpl_MembersInjector
    implements MembersInjector<SecureStorageFactoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Crypter> crypterProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  private final Provider<KillSwitchLever> killSwitchLeverProvider;

  private final Provider<FeatureLever> featureLeverProvider;

  private final Provider<SecureStorageCleaner> secureStorageCleanerProvider;

  private final Provider<Validator> validatorProvider;

  public SecureStorageFactoryImpl_MembersInjector(
      Provider<Context> contextProvider,
      Provider<Crypter> crypterProvider,
      Provider<DataStore> dataStoreProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<FeatureLever> featureLeverProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider,
      Provider<Validator> validatorProvider) {
    this.contextProvider = contextProvider;
    this.crypterProvider = crypterProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.metricsHelperProvider = metricsHelperProvider;
    this.killSwitchLeverProvider = killSwitchLeverProvider;
    this.featureLeverProvider = featureLeverProvider;
    this.secureStorageCleanerProvider = secureStorageCleanerProvider;
    this.validatorProvider = validatorProvider;
  }

  /**
   * Equivalent to the constructor. Every parameter has a distinct Provider type, so passing
   * arguments in the wrong order fails to compile.
   */
  public static MembersInjector<SecureStorageFactoryImpl> create(
      Provider<Context> contextProvider,
      Provider<Crypter> crypterProvider,
      Provider<DataStore> dataStoreProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<FeatureLever> featureLeverProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider,
      Provider<Validator> validatorProvider) {
    return new SecureStorageFactoryImpl_MembersInjector(
        contextProvider,
        crypterProvider,
        dataStoreProvider,
        metricsHelperProvider,
        killSwitchLeverProvider,
        featureLeverProvider,
        secureStorageCleanerProvider,
        validatorProvider);
  }

  @Override
  public void injectMembers(SecureStorageFactoryImpl instance) {
    // A null instance fails with NullPointerException before any provider is called.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Each field is overwritten even if it was already set. If a provider throws partway through,
    // the fields above it keep their new values and the fields below it are left unchanged.
    instance.context = contextProvider.get();
    instance.crypter = crypterProvider.get();
    instance.dataStore = dataStoreProvider.get();
    instance.metricsHelper = metricsHelperProvider.get();
    instance.killSwitchLever = killSwitchLeverProvider.get();
    instance.featureLever = featureLeverProvider.get();
    instance.secureStorageCleaner = secureStorageCleanerProvider.get();
    instance.validator = validatorProvider.get();
  }
}
