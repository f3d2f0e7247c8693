/*
 * Wires the runtime-config object graph with Dagger and injects it into an SSNAPConfigService. A
 * Builder collects four modules and fills any left unset with a fresh default instance. build()
 * then hands the Builder to the private constructor, which runs initialize() once. initialize()
 * creates one Provider per dependency, each before any later factory that consumes it, and wraps
 * most of them in DoubleCheck so each yields one shared instance per component. inject() applies
 * the members injector built from the local config, remote config and debug service providers.
 */
package com.amazon.mShop.runtimeconfig.di;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.debug.DebugService;
import com.amazon.mShop.runtimeconfig.ConfigCache;
import com.amazon.mShop.runtimeconfig.ConfigCache_Factory;
import com.amazon.mShop.runtimeconfig.LocalConfigProvider;
import com.amazon.mShop.runtimeconfig.LocalConfigProvider_Factory;
import com.amazon.mShop.runtimeconfig.LruCache.AccessLayerLruCache;
import com.amazon.mShop.runtimeconfig.LruCache.AccessLayerLruCache_Factory;
import com.amazon.mShop.runtimeconfig.LruCache.ConfigLruCache;
import com.amazon.mShop.runtimeconfig.LruCache.ConfigLruCache_Factory;
import com.amazon.mShop.runtimeconfig.LruCache.PersistentConfigLruCache;
import com.amazon.mShop.runtimeconfig.LruCache.PersistentConfigLruCache_Factory;
import com.amazon.mShop.runtimeconfig.PersistentConfigCache;
import com.amazon.mShop.runtimeconfig.PersistentConfigCache_Factory;
import com.amazon.mShop.runtimeconfig.RemoteConfigProvider;
import com.amazon.mShop.runtimeconfig.RemoteConfigProvider_Factory;
import com.amazon.mShop.runtimeconfig.SSNAPConfigService;
import com.amazon.mShop.runtimeconfig.SSNAPConfigService_MembersInjector;
import com.amazon.mShop.runtimeconfig.metrics.EventLogger;
import com.amazon.mShop.runtimeconfig.metrics.EventLogger_Factory;
import com.amazon.mShop.runtimeconfig.metrics.RCSMetricPublisher_Factory;
import com.amazon.mShop.runtimeconfig.utils.StringFileReader_Factory;
import com.amazon.mobile.ssnap.clientstore.dagger.ClientStoreModule;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.dagger.DelegateProvider;
import com.amazon.mobile.ssnap.dagger.DelegateProvider_ProvidesMarketplaceDelegateFactory;
import com.amazon.mobile.ssnap.dagger.DelegateProvider_ProvidesMetricsDelegateFactory;
import com.amazon.mobile.ssnap.dagger.DelegateProvider_ProvidesWeblabDelegateFactory;
import com.amazon.mobile.ssnap.dagger.NetworkModule;
import com.amazon.mobile.ssnap.dagger.NetworkModule_ProvideNetworkClientFactory;
import com.amazon.mobile.ssnap.dagger.SsnapModule;
import com.amazon.mobile.ssnap.dagger.SsnapModule_ProvideDebuggabilityFactory;
import com.amazon.mobile.ssnap.dagger.SsnapModule_ProvideMetricsFactoryFactory;
import com.amazon.mobile.ssnap.dagger.SsnapModule_ProvidePermissionFileStoreFactory;
import com.amazon.mobile.ssnap.dagger.SsnapModule_ProvideSsnapMetricsHelperFactory;
import com.amazon.mobile.ssnap.dagger.SsnapModule_ProvideSsnapPlatformFactory;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerRuntimeConfigComponent implements RuntimeConfigComponent {
  /**
   * Shared by the LocalConfigProvider, PersistentConfigCache and PersistentConfigLruCache
   * factories, so all three get the one instance DoubleCheck keeps.
   */
  private Provider<Context> providesContextProvider;

  private Provider<MetricsFactory> provideMetricsFactoryProvider;

  private Provider<EventLogger> eventLoggerProvider;

  private Provider<LocalConfigProvider> localConfigProvider;

  private Provider<OkHttpClient> provideNetworkClientProvider;

  private Provider<Debuggability> provideDebuggabilityProvider;

  private Provider<SsnapPlatform> provideSsnapPlatformProvider;

  private Provider<MetricsDelegate> providesMetricsDelegateProvider;

  private Provider<MarketplaceDelegate> providesMarketplaceDelegateProvider;

  private Provider<SsnapMetricsHelper> provideSsnapMetricsHelperProvider;

  private Provider<WeblabDelegate> providesWeblabDelegateProvider;

  private Provider<FileStore> providePermissionFileStoreProvider;

  private Provider<ConfigCache> configCacheProvider;

  private Provider<PersistentConfigCache> persistentConfigCacheProvider;

  private Provider<ConfigLruCache> configLruCacheProvider;

  private Provider<PersistentConfigLruCache> persistentConfigLruCacheProvider;

  private Provider<AccessLayerLruCache> accessLayerLruCacheProvider;

  private Provider<RemoteConfigProvider> remoteConfigProvider;

  private Provider<DebugService> providesDebugServiceProvider;

  /**
   * inject() delegates to this; it holds the local config, remote config and debug service
   * providers.
   */
  private MembersInjector<SSNAPConfigService> sSNAPConfigServiceMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which ensures all four module fields are
   * non-null before initialize() reads them.
   */
  private DaggerRuntimeConfigComponent(Builder builder) {
    initialize(builder);
  }

  public static DaggerRuntimeConfigComponent.Builder builder() {
    return new DaggerRuntimeConfigComponent.Builder();
  }

  /**
   * Equivalent to builder().build() with nothing set, so all four modules are default-constructed.
   */
  public static RuntimeConfigComponent create() {
    return new DaggerRuntimeConfigComponent.Builder().build();
  }

  /**
   * Each factory keeps the Provider references passed to create(), so a field must be assigned
   * before it is passed on; passing a field still null would give that null to the factory.
   * DoubleCheck.provider caches the first get() result thread-safely, which makes that dependency
   * a per-component singleton.
   */
  private void initialize(final Builder builder) {

    this.providesContextProvider =
        DoubleCheck.provider(RuntimeConfigModule_ProvidesContextFactory.create(builder.runtimeConfigModule));
    this.localConfigProvider = DoubleCheck.provider(LocalConfigProvider_Factory.create(providesContextProvider));
    this.provideMetricsFactoryProvider = DoubleCheck.provider(SsnapModule_ProvideMetricsFactoryFactory.create(builder.ssnapModule));
    // Not wrapped in DoubleCheck, unlike its neighbours, so each get() builds a new EventLogger
    // over the one shared MetricsFactory.
    this.eventLoggerProvider = EventLogger_Factory.create(provideMetricsFactoryProvider);
    this.provideNetworkClientProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkClientFactory.create(builder.networkModule));
    this.provideDebuggabilityProvider = DoubleCheck.provider(SsnapModule_ProvideDebuggabilityFactory.create(builder.ssnapModule));
    this.provideSsnapPlatformProvider = DoubleCheck.provider(SsnapModule_ProvideSsnapPlatformFactory.create(builder.ssnapModule));
    // Needs the metrics factory, debuggability and platform providers built just above; moving
    // this line before any of them would pass a null field.
    this.providesMetricsDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesMetricsDelegateFactory.create(builder.delegateProvider, provideMetricsFactoryProvider, provideDebuggabilityProvider, provideSsnapPlatformProvider));
    this.providesMarketplaceDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesMarketplaceDelegateFactory.create(builder.delegateProvider));
    this.provideSsnapMetricsHelperProvider = DoubleCheck.provider(SsnapModule_ProvideSsnapMetricsHelperFactory.create(builder.ssnapModule, providesMetricsDelegateProvider, providesMarketplaceDelegateProvider));
    this.providesWeblabDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesWeblabDelegateFactory.create(builder.delegateProvider));
    // Draws on five earlier providers; the marketplace delegate and platform it receives are the
    // same scoped instances given to the metrics helper and metrics delegate.
    this.providePermissionFileStoreProvider = DoubleCheck.provider(SsnapModule_ProvidePermissionFileStoreFactory.create(builder.ssnapModule, provideNetworkClientProvider, provideSsnapMetricsHelperProvider, providesMarketplaceDelegateProvider, provideSsnapPlatformProvider, providesWeblabDelegateProvider));
    this.configCacheProvider = DoubleCheck.provider(ConfigCache_Factory.create());
    this.persistentConfigCacheProvider = DoubleCheck.provider(PersistentConfigCache_Factory.create(providesContextProvider));
    this.configLruCacheProvider = DoubleCheck.provider(ConfigLruCache_Factory.create());
    this.persistentConfigLruCacheProvider = DoubleCheck.provider(PersistentConfigLruCache_Factory.create(providesContextProvider));
    // Combines the in-memory and persistent LRU caches, so both providers must already exist.
    this.accessLayerLruCacheProvider = DoubleCheck.provider(AccessLayerLruCache_Factory.create(configLruCacheProvider, persistentConfigLruCacheProvider));
    // RCSMetricPublisher_Factory and StringFileReader_Factory are passed without DoubleCheck, so
    // their get() builds a fresh object each time, while the outer DoubleCheck keeps a single
    // RemoteConfigProvider for this component.
    this.remoteConfigProvider =
        DoubleCheck.provider(
            RemoteConfigProvider_Factory.create(
                eventLoggerProvider,
                RCSMetricPublisher_Factory.create(),
                providePermissionFileStoreProvider,
                configCacheProvider,
                persistentConfigCacheProvider,
                accessLayerLruCacheProvider,
                StringFileReader_Factory.create()));
    this.providesDebugServiceProvider = DoubleCheck.provider(RuntimeConfigModule_ProvidesDebugServiceFactory.create(builder.runtimeConfigModule));
    this.sSNAPConfigServiceMembersInjector = SSNAPConfigService_MembersInjector.create(localConfigProvider, remoteConfigProvider, providesDebugServiceProvider);
  }

  /**
   * Calling this on several SSNAPConfigService objects hands each the same scoped local and remote
   * config providers, so they share those instances.
   */
  @Override
  public void inject(SSNAPConfigService ssnapConfigService) {
    sSNAPConfigServiceMembersInjector.injectMembers(ssnapConfigService);
  }

  public static final class Builder {
    private RuntimeConfigModule runtimeConfigModule;

    private NetworkModule networkModule;

    private DelegateProvider delegateProvider;

    private SsnapModule ssnapModule;

    private Builder() {}

    /**
     * Unset modules default to new instances, so initialize() never sees a null module; calling
     * build() twice gives two components with separate singletons but the same module objects.
     */
    public RuntimeConfigComponent build() {
      if (runtimeConfigModule == null) {
        this.runtimeConfigModule = new RuntimeConfigModule();
      }
      if (ssnapModule == null) {
        this.ssnapModule = new SsnapModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (delegateProvider == null) {
        this.delegateProvider = new DelegateProvider();
      }
      return new DaggerRuntimeConfigComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws on null, so a module can be replaced but never cleared;
     * the last call wins.
     */
    public Builder runtimeConfigModule(RuntimeConfigModule runtimeConfigModule) {
      this.runtimeConfigModule = Preconditions.checkNotNull(runtimeConfigModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder delegateProvider(DelegateProvider delegateProvider) {
      this.delegateProvider = Preconditions.checkNotNull(delegateProvider);
      return this;
    }

    public Builder ssnapModule(SsnapModule ssnapModule) {
      this.ssnapModule = Preconditions.checkNotNull(ssnapModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance was not used in the component. This
     *     method is a no-op.
     */
    @Deprecated
    public Builder clientStoreModule(ClientStoreModule clientStoreModule) {
      // Still throws on a null argument even though the module is discarded.
      Preconditions.checkNotNull(clientStoreModule);
      return this;
    }
  }
}
