/*
 * Wires the secure storage object graph with Dagger. The builder supplies a SecureStorageModule,
 * and initialize turns each module binding into a provider wrapped in DoubleCheck, so each object
 * is created at most once per component and then shared. Providers are assigned in dependency
 * order because each factory captures the providers it needs when it is created. The inject
 * methods then fill the members of the storage factory, the three listeners and the ShopKit module
 * from these shared providers. Nothing is built when the component is created; each object is
 * built on the first get that needs it.
 */
package com.amazon.mShop.securestorage.config;

import android.content.Context;

import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.dataretention.DataRetentionPolicyExecutor;
import com.amazon.mShop.securestorage.impl.SecureStorageFactoryImpl;
import com.amazon.mShop.securestorage.impl.SecureStorageFactoryImpl_Factory;
import com.amazon.mShop.securestorage.impl.SecureStorageFactoryImpl_MembersInjector;
import com.amazon.mShop.securestorage.impl.SecureStorageShopkitModule;
import com.amazon.mShop.securestorage.impl.SecureStorageShopkitModule_MembersInjector;
import com.amazon.mShop.securestorage.impl.Validator;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.listener.SecureStorageKillSwitchListener;
import com.amazon.mShop.securestorage.listener.SecureStorageKillSwitchListener_MembersInjector;
import com.amazon.mShop.securestorage.listener.SecureStorageStartupListener;
import com.amazon.mShop.securestorage.listener.SecureStorageStartupListener_MembersInjector;
import com.amazon.mShop.securestorage.listener.SecureStorageUserListener;
import com.amazon.mShop.securestorage.listener.SecureStorageUserListener_MembersInjector;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DaggerSecureStorageComponent implements SecureStorageComponent {
  /**
   * Every Provider field holds a DoubleCheck wrapper, so each get after the first returns the same
   * instance.
   */
  private Provider<Context> providesContextProvider;

  private Provider<MetricsHelper> providesMetricsHelperProvider;

  private Provider<CryptoMaterialProvider> providesCryptoMaterialProvider;

  private Provider<Crypter> providesCrypterProvider;

  private Provider<SecureDataBase> providesSecureDataBaseProvider;

  private Provider<Executor> providesExecutorProvider;

  private Provider<DataStore> providesDataStoreProvider;

  private Provider<KillSwitchLever> providesKillSwitchLeverProvider;

  private Provider<FeatureLever> providesFeatureLeverProvider;

  private Provider<SecureStorageCleaner> providesSecureStorageCleanerProvider;

  private Provider<Validator> providesValidatorProvider;

  private MembersInjector<SecureStorageFactoryImpl> secureStorageFactoryImplMembersInjector;

  private MembersInjector<SecureStorageUserListener> secureStorageUserListenerMembersInjector;

  private Provider<DataRetentionPolicyExecutor> providesDataRetentionPolicyExecutorProvider;

  private MembersInjector<SecureStorageStartupListener> secureStorageStartupListenerMembersInjector;

  private MembersInjector<SecureStorageKillSwitchListener> secureStorageKillSwitchListenerMembersInjector;

  private MembersInjector<SecureStorageShopkitModule> secureStorageShopkitModuleMembersInjector;

  /**
   * Only Builder.build calls this, and build has already ensured secureStorageModule is non-null
   * before initialize reads it.
   */
  private DaggerSecureStorageComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(), which creates a default SecureStorageModule.
   */
  public static SecureStorageComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Context and metrics are assigned first because most later factories take these providers as
    // arguments. A field read here before its assignment would still be null, and the factory
    // holding it would throw a NullPointerException on its first get.
    this.providesContextProvider = DoubleCheck.provider(SecureStorageModule_ProvidesContextFactory.create(builder.secureStorageModule));
    this.providesMetricsHelperProvider = DoubleCheck.provider(SecureStorageModule_ProvidesMetricsHelperFactory.create(builder.secureStorageModule));
    // Crypto material depends on context and metrics. The crypter and the cleaner both take this
    // one cached provider, so they share the same material provider.
    this.providesCryptoMaterialProvider = DoubleCheck.provider(SecureStorageModule_ProvidesCryptoMaterialProviderFactory.create(builder.secureStorageModule, providesContextProvider, providesMetricsHelperProvider));
    this.providesCrypterProvider = DoubleCheck.provider(SecureStorageModule_ProvidesCrypterFactory.create(builder.secureStorageModule, providesCryptoMaterialProvider, providesMetricsHelperProvider));
    this.providesSecureDataBaseProvider = DoubleCheck.provider(SecureStorageModule_ProvidesSecureDataBaseFactory.create(builder.secureStorageModule, providesContextProvider));
    // The module makes a single-thread executor, and DoubleCheck caches it. The data store, the
    // retention executor and the listeners that take an executor therefore queue their work on
    // that one thread.
    this.providesExecutorProvider = DoubleCheck.provider(SecureStorageModule_ProvidesExecutorFactory.create(builder.secureStorageModule));
    this.providesDataStoreProvider = DoubleCheck.provider(SecureStorageModule_ProvidesDataStoreFactory.create(builder.secureStorageModule, providesSecureDataBaseProvider, providesMetricsHelperProvider, providesExecutorProvider));
    this.providesKillSwitchLeverProvider = DoubleCheck.provider(SecureStorageModule_ProvidesKillSwitchLeverFactory.create(builder.secureStorageModule));
    this.providesFeatureLeverProvider = DoubleCheck.provider(SecureStorageModule_ProvidesFeatureLeverFactory.create(builder.secureStorageModule));
    // The cleaner needs the data store and the crypto material, so it must come after both
    // providers are assigned.
    this.providesSecureStorageCleanerProvider = DoubleCheck.provider(SecureStorageModule_ProvidesSecureStorageCleanerFactory.create(builder.secureStorageModule, providesDataStoreProvider, providesCryptoMaterialProvider, providesMetricsHelperProvider));
    this.providesValidatorProvider = DoubleCheck.provider(SecureStorageModule_ProvidesValidatorFactory.create(builder.secureStorageModule));
    // A members injector only holds providers; objects are resolved when injectMembers runs, not
    // here.
    this.secureStorageFactoryImplMembersInjector = SecureStorageFactoryImpl_MembersInjector.create(providesContextProvider, providesCrypterProvider, providesDataStoreProvider, providesMetricsHelperProvider, providesKillSwitchLeverProvider, providesFeatureLeverProvider, providesSecureStorageCleanerProvider, providesValidatorProvider);
    this.secureStorageUserListenerMembersInjector = SecureStorageUserListener_MembersInjector.create(providesSecureStorageCleanerProvider, providesMetricsHelperProvider, providesExecutorProvider, providesFeatureLeverProvider);
    // Assigned after the data store and executor it needs, and right before the startup listener
    // injector, which is its only user in this component.
    this.providesDataRetentionPolicyExecutorProvider = DoubleCheck.provider(SecureStorageModule_ProvidesDataRetentionPolicyExecutorFactory.create(builder.secureStorageModule, providesDataStoreProvider, providesExecutorProvider, providesMetricsHelperProvider));
    this.secureStorageStartupListenerMembersInjector = SecureStorageStartupListener_MembersInjector.create(providesDataRetentionPolicyExecutorProvider, providesFeatureLeverProvider);
    this.secureStorageKillSwitchListenerMembersInjector = SecureStorageKillSwitchListener_MembersInjector.create(providesMetricsHelperProvider, providesKillSwitchLeverProvider, providesExecutorProvider, providesSecureStorageCleanerProvider);
    // The ShopKit module gets a factory built through its injected constructor, over the same shared providers.
    this.secureStorageShopkitModuleMembersInjector = SecureStorageShopkitModule_MembersInjector.create(
        SecureStorageFactoryImpl_Factory.create(secureStorageFactoryImplMembersInjector, providesCrypterProvider, providesDataStoreProvider, providesMetricsHelperProvider, providesKillSwitchLeverProvider, providesContextProvider, providesFeatureLeverProvider, providesSecureStorageCleanerProvider));
  }

  /**
   * Each inject overload delegates to the matching injector, filling the instance's injected
   * members from the shared providers.
   */
  @Override
  public void inject(SecureStorageFactoryImpl injectee) {
    secureStorageFactoryImplMembersInjector.injectMembers(injectee);
  }

  @Override
  public void inject(SecureStorageUserListener injectee) {
    secureStorageUserListenerMembersInjector.injectMembers(injectee);
  }

  @Override
  public void inject(SecureStorageStartupListener injectee) {
    secureStorageStartupListenerMembersInjector.injectMembers(injectee);
  }

  @Override
  public void inject(SecureStorageKillSwitchListener injectee) {
    secureStorageKillSwitchListenerMembersInjector.injectMembers(injectee);
  }

  /**
   * The SecureStorageFactoryImpl factory handed to the ShopKit module is not wrapped in
   * DoubleCheck, so this component does not cache what it builds.
   */
  @Override
  public void inject(SecureStorageShopkitModule injectee) {
    secureStorageShopkitModuleMembersInjector.injectMembers(injectee);
  }

  public static final class Builder {
    private SecureStorageModule secureStorageModule;

    private Builder() {
    }

    public SecureStorageComponent build() {
      // A null module means none was set, so a default one is created and initialize always has a
      // module to read.
      if (secureStorageModule == null) {
        this.secureStorageModule = new SecureStorageModule();
      }
      return new DaggerSecureStorageComponent(this);
    }
  }
}
