/*
 * Builds SecureStorageFactoryImpl instances for Dagger. Each get call pulls one value from each of
 * seven providers and passes them to the constructor. It then runs the members injector on the new
 * object and returns the result. The injector and providers are fixed once, through create or the
 * constructor, and every later get call reuses them. Nothing here caches the built object. Whether
 * the dependencies are shared or fresh on each call depends only on how each provider is scoped.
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
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SecureStorageFactoryImpl_Factory implements Factory<SecureStorageFactoryImpl> {
  private final MembersInjector<SecureStorageFactoryImpl> secureStorageFactoryImplMembersInjector;

  private final Provider<Crypter> crypterProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<MetricsHelper> metricsHelperProvider;

  private final Provider<KillSwitchLever> killSwitchLeverProvider;

  private final Provider<Context> contextProvider;

  private final Provider<FeatureLever> featureLeverProvider;

  private final Provider<SecureStorageCleaner> secureStorageCleanerProvider;

  public SecureStorageFactoryImpl_Factory(
      MembersInjector<SecureStorageFactoryImpl> secureStorageFactoryImplMembersInjector,
      Provider<Crypter> crypterProvider, Provider<DataStore> dataStoreProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<Context> contextProvider,
      Provider<FeatureLever> featureLeverProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider) {  
    // Assertions run only when enabled at runtime. With them off, a null argument is kept, and it
    // surfaces as a NullPointerException on the first get call.
    assert secureStorageFactoryImplMembersInjector != null;
    this.secureStorageFactoryImplMembersInjector = secureStorageFactoryImplMembersInjector;
    assert crypterProvider != null;
    this.crypterProvider = crypterProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert metricsHelperProvider != null;
    this.metricsHelperProvider = metricsHelperProvider;
    assert killSwitchLeverProvider != null;
    this.killSwitchLeverProvider = killSwitchLeverProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert featureLeverProvider != null;
    this.featureLeverProvider = featureLeverProvider;
    assert secureStorageCleanerProvider != null;
    this.secureStorageCleanerProvider = secureStorageCleanerProvider;
  }

  @Override
  public SecureStorageFactoryImpl get() {  
    // Constructor injection comes first, with the provider values in the constructor's parameter
    // order. Field and method injection through the members injector follows on the finished
    // object. If the SecureStorageFactoryImpl constructor changes its parameters, this argument
    // list and the fields above must change with it.
    return MembersInjectors.injectMembers(secureStorageFactoryImplMembersInjector, new SecureStorageFactoryImpl(crypterProvider.get(), dataStoreProvider.get(), metricsHelperProvider.get(), killSwitchLeverProvider.get(), contextProvider.get(), featureLeverProvider.get(), secureStorageCleanerProvider.get()));
  }

  /**
   * Static entry point that does exactly what the constructor does. It adds no caching, so each
   * get on the returned factory builds a new object.
   */
  public static Factory<SecureStorageFactoryImpl> create(
      MembersInjector<SecureStorageFactoryImpl> secureStorageFactoryImplMembersInjector,
      Provider<Crypter> crypterProvider, Provider<DataStore> dataStoreProvider,
      Provider<MetricsHelper> metricsHelperProvider,
      Provider<KillSwitchLever> killSwitchLeverProvider,
      Provider<Context> contextProvider,
      Provider<FeatureLever> featureLeverProvider,
      Provider<SecureStorageCleaner> secureStorageCleanerProvider) {  
    return new SecureStorageFactoryImpl_Factory(secureStorageFactoryImplMembersInjector, crypterProvider, dataStoreProvider, metricsHelperProvider, killSwitchLeverProvider, contextProvider, featureLeverProvider, secureStorageCleanerProvider);
  }
}
