/*
 * Builds and holds the object graph for the SSNAP layer: a Builder gathers three module objects
 * and fills in defaults, and the private constructor passes it to initialize, which wires every
 * provider and members injector once. Most bindings are wrapped in DoubleCheck, so each is created
 * on its first request and then reused by every consumer for the life of the component. The inject
 * methods fill the fields of objects built elsewhere through the matching members injector, and
 * the getters return a few shared instances directly. Providers are plain fields assigned in a
 * fixed order inside initialize, so a factory can depend only on providers assigned above it.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.SsnapFragmentImpl_MembersInjector;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.DispatcherImpl_MembersInjector;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl_MembersInjector;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapServiceImpl;
import com.amazon.mobile.ssnap.api.SsnapServiceImpl_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility_MembersInjector;
import com.amazon.mobile.ssnap.canary.SsnapCanaryExecutor;
import com.amazon.mobile.ssnap.canary.SsnapCanaryExecutor_MembersInjector;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.dagger.ClientStoreModule;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.DebugUtils_MembersInjector;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator_MembersInjector;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler_MembersInjector;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider;
import com.amazon.mobile.ssnap.internal.core.Core_MembersInjector;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.linking.LinkManagerImpl;
import com.amazon.mobile.ssnap.linking.LinkManagerImpl_MembersInjector;
import com.amazon.mobile.ssnap.metrics.ClickStreamMetricEventParser;
import com.amazon.mobile.ssnap.metrics.DcmMetricsHelper;
import com.amazon.mobile.ssnap.metrics.MShopMetricsDelegate;
import com.amazon.mobile.ssnap.metrics.MShopMetricsDelegate_MembersInjector;
import com.amazon.mobile.ssnap.metrics.MetricEventParser;
import com.amazon.mobile.ssnap.metrics.NexusMetricEventParser;
import com.amazon.mobile.ssnap.metrics.SsnapLogger;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.AppInfoModule;
import com.amazon.mobile.ssnap.modules.AppInfoModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.AppNavigationModule;
import com.amazon.mobile.ssnap.modules.AppNavigationModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.DispatcherModule;
import com.amazon.mobile.ssnap.modules.DispatcherModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.EnvironmentModule;
import com.amazon.mobile.ssnap.modules.EnvironmentModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.FeatureStoreModule;
import com.amazon.mobile.ssnap.modules.FeatureStoreModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.MetricLoggerModule;
import com.amazon.mobile.ssnap.modules.MetricLoggerModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.MetricModule;
import com.amazon.mobile.ssnap.modules.MetricModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.SsnapDebugModule;
import com.amazon.mobile.ssnap.modules.SsnapDebugModule_MembersInjector;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage_MembersInjector;
import com.amazon.mobile.ssnap.modules.TracerModule;
import com.amazon.mobile.ssnap.modules.TracerModule_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.DebugConfigurationFileManager_Factory;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory_Factory;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor_MembersInjector;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl_Factory;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration_MembersInjector;
import com.google.common.eventbus.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements SsnapComponent purely by delegation. Its only state is the provider and injector
 * fields that initialize sets once from the constructor and never reassigns, so the graph is fixed
 * once construction ends.
 */
@SuppressWarnings("unchecked")
public final class DaggerSsnapComponent implements SsnapComponent {
  /**
   * Supplies the application to the metrics factory, network client, client store, feature
   * manager, SSNAP metrics helper, availability, core manager and click-stream parser, and to the
   * FIF launch logger and link manager injectors.
   */
  private Provider<Application> applicationProvider;

  private Provider<Availability> provideAvailabilityProvider;

  private Provider<MetricsFactory> provideMetricsFactoryProvider;

  private Provider<MetricsDelegate> providesMetricsDelegateProvider;

  private Provider<WeblabDelegate> providesWeblabDelegateProvider;

  private Provider<MarketplaceDelegate> providesMarketplaceDelegateProvider;

  private Provider<DeveloperHooksDelegate> provideDeveloperHooksDelegateProvider;

  private Provider<Debuggability> provideDebuggabilityProvider;

  private Provider<DebugSettings> provideDebugSettingsProvider;

  private Provider<FeatureInstanceManager> provideFeatureInstanceManagerProvider;

  private Provider<ClientStore> provideClientStoreProvider;

  /**
   * Assigned only inside the metric-module injector expression and read nowhere else in this
   * class. It is a separate binding from the SsnapMetricsHelper one.
   */
  private Provider<DcmMetricsHelper> provideMetricsHelperProvider;

  /**
   * Shared by about half the members injectors and by the availability, prefetch, OkHttp client
   * factory, React instance factory and file store factories. Its first resolution by any of them
   * builds the metrics delegate, the marketplace delegate and the application lookup.
   */
  private Provider<SsnapMetricsHelper> provideSsnapMetricsHelperProvider;

  private MembersInjector<Core> coreMembersInjector;

  private Provider<CoreManager> provideCoreManagerProvider;

  private Provider<FileStore> provideFeatureIntegFileStoreProvider;

  private MembersInjector<FeatureIntegrationFileManager> featureIntegrationFileManagerMembersInjector;

  /**
   * The factory receives only the module. The platform, store, weblab and debug providers given to
   * FeatureIntegrationFileManager's injector are not passed to it.
   * getFeatureIntegrationFileManager returns this binding's cached instance.
   */
  private Provider<FeatureIntegrationFileManager> provideFeatureIntegrationFileManagerProvider;

  private MembersInjector<FeatureStoreModule> featureStoreModuleMembersInjector;

  private Provider<MShopFeatureManager> provideMShopFeatureManagerProvider;

  private Provider<MetricEventParser> provideMetricEventParserProvider;

  private Provider<ClickStreamMetricEventParser> provideClickStreamMetricEventParserProvider;

  private Provider<NexusMetricEventParser> provideNexusMetricEventParserProvider;

  private MembersInjector<MetricLoggerModule> metricLoggerModuleMembersInjector;

  private MembersInjector<FIFLaunchMetricLogger> fIFLaunchMetricLoggerMembersInjector;

  /**
   * Assigned inline while the app-info injector is built at the top of initialize. That placement
   * is what lets the metrics delegate and client store, built a few statements later, receive a
   * non-null provider.
   */
  private Provider<SsnapPlatform> provideSsnapPlatformProvider;

  private MembersInjector<AppInfoModule> appInfoModuleMembersInjector;

  private MembersInjector<DebugUtils> debugUtilsMembersInjector;

  private Provider<SsnapLogger> provideSsnapLoggerProvider;

  private MembersInjector<MShopMetricsDelegate> mShopMetricsDelegateMembersInjector;

  private Provider<OkHttpClient> provideNetworkClientProvider;

  private Provider<DebugUtils> provideDebugUtilsProvider;

  private Provider<SsnapFeatureLifecycleListener> provideSsnapFeatureLifecycleListenerProvider;

  private MembersInjector<LaunchManagerImpl> launchManagerImplMembersInjector;

  private Provider<LaunchManager> provideLaunchManagerProvider;

  private Provider<LinkManagerImpl> provideLinkManagerImplProvider;

  private Provider<LinkManager> provideLinkManagerProvider;

  private MembersInjector<LinkManagerImpl> linkManagerImplMembersInjector;

  private MembersInjector<MetricModule> metricModuleMembersInjector;

  private MembersInjector<ReactExceptionHandler> reactExceptionHandlerMembersInjector;

  private MembersInjector<SsnapDebugModule> ssnapDebugModuleMembersInjector;

  /**
   * Assigned inline as the first argument of the Core injector. The debug-utils, launch-manager
   * and warming-task injectors read this field, so they must stay after that statement.
   */
  private Provider<ReactInstanceManagerFactory> provideReactInstanceManagerFactoryProvider;

  private Provider<PrefetchManagerImpl> prefetchManagerImplProvider;

  private Provider<MShopReactOkHttpClientFactory> mShopReactOkHttpClientFactoryProvider;

  private MembersInjector<SsnapFragmentImpl> ssnapFragmentImplMembersInjector;

  private MembersInjector<SsnapReactPackage> ssnapReactPackageMembersInjector;

  private MembersInjector<AppNavigationModule> appNavigationModuleMembersInjector;

  private MembersInjector<RetryNetworkInterceptor> retryNetworkInterceptorMembersInjector;

  /**
   * Assigned inline inside the DispatcherImpl injector expression and reused by the
   * dispatcher-module injector. Because it is one memoized provider, both receive the same bus
   * instance.
   */
  private Provider<EventBus> provideEventBusProvider;

  private MembersInjector<DispatcherImpl> dispatcherImplMembersInjector;

  /**
   * The factory is given only the module, not the EventBus provider.
   */
  private Provider<DispatcherImpl> provideDispatcherProvider;

  private MembersInjector<DispatcherModule> dispatcherModuleMembersInjector;

  private MembersInjector<EnvironmentModule> environmentModuleMembersInjector;

  private Provider<WeblabRegistration> provideWeblabRegistrationProvider;

  private MembersInjector<WeblabRegistration> weblabRegistrationMembersInjector;

  private MembersInjector<SSNAPEventTranslator> sSNAPEventTranslatorMembersInjector;

  private MembersInjector<SsnapCanaryExecutor> ssnapCanaryExecutorMembersInjector;

  private MembersInjector<SsnapServiceImpl> ssnapServiceImplMembersInjector;

  private MembersInjector<SsnapInitializerImpl> ssnapInitializerImplMembersInjector;

  private MembersInjector<SsnapCacheBustingClient> ssnapCacheBustingClientMembersInjector;

  private MembersInjector<SsnapCacheBustingRequest> ssnapCacheBustingRequestMembersInjector;

  private MembersInjector<SsnapCacheBustingManager> ssnapCacheBustingManagerMembersInjector;

  private MembersInjector<SSNAPOnReadyForUserInteractionStagedTask> sSNAPOnReadyForUserInteractionStagedTaskMembersInjector;

  private MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask> fetchFeatureIntegrationFileStartupTaskMembersInjector;

  /**
   * Assigned just before the clean-stores injector, which is its only consumer here. DataStore
   * itself gets nothing injected, because its inject method is a no-op.
   */
  private Provider<DataStore> provideDataStoreProvider;

  private MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask> cleanStoresStartupTaskMembersInjector;

  private MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask> warmingStartupTaskMembersInjector;

  private MembersInjector<TracerModule> tracerModuleMembersInjector;

  private MembersInjector<SsnapCacheBustingUtility> ssnapCacheBustingUtilityMembersInjector;

  /**
   * Private, so only Builder.build creates components. By that point every module field of the
   * builder is non-null, so initialize can pass them straight to the factories.
   */
  private DaggerSsnapComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new Builder whose module fields stay null until they are set or defaulted
   * in build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a component from a default SsnapModule, NetworkModule and DelegateProvider. Each call
   * yields a new component with its own DoubleCheck caches, so two created components never share
   * singletons.
   */
  public static SsnapComponent create() {
    return builder().build();
  }

  /**
   * Runs once from the constructor. Each DoubleCheck.provider wrapper caches the first value its
   * factory returns, which makes that binding a per-component singleton. A field passed as an
   * argument is read at that moment, so statement order is dependency order: a factory handed a
   * field that is not yet assigned would capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The application comes from SsnapApplicationProvider, which an essential app-start listener
    // fills before ShopKit builds its modules.
    this.applicationProvider = new Provider<Application>() {
      // Not wrapped in DoubleCheck, so each get() repeats the lookup and returns whatever
      // SsnapApplicationProvider holds at that moment. Nothing in this component caches it.
      @Override
      public Application get() {
        return SsnapApplicationProvider.create().getApplication();
      }
    };

    // Besides creating the app-info injector, this nested assignment sets
    // provideSsnapPlatformProvider. Moving the statement below any reader of that field would hand
    // those readers null.
    this.appInfoModuleMembersInjector =
        AppInfoModule_MembersInjector.create(
            provideSsnapPlatformProvider = DoubleCheck.provider(
                SsnapModule_ProvideSsnapPlatformFactory.create(builder.ssnapModule)));
    // Debug settings and debuggability come before the developer-hooks delegate two statements
    // down, which takes both.
    this.provideDebugSettingsProvider = DoubleCheck.provider(SsnapModule_ProvideDebugSettingsFactory.create(builder.ssnapModule));
    this.provideDebuggabilityProvider = DoubleCheck.provider(SsnapModule_ProvideDebuggabilityFactory.create(builder.ssnapModule));
    // DebugConfigurationFileManager_Factory is passed without a DoubleCheck wrapper, so the
    // delegate factory receives an uncached provider for that helper.
    this.provideDeveloperHooksDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvideDeveloperHooksDelegateFactory.create(builder.delegateProvider, provideDebuggabilityProvider, provideDebugSettingsProvider, DebugConfigurationFileManager_Factory.create(provideDebuggabilityProvider)));
    // The metrics factory is shared by the metrics delegate, the metric and click-stream event
    // parsers, and the metric-logger injector.
    this.provideMetricsFactoryProvider = DoubleCheck.provider(SsnapModule_ProvideMetricsFactoryFactory.create(builder.ssnapModule, applicationProvider));
    // Takes the platform provider, which is why the app-info injector statement that assigns it
    // must stay above this one.
    this.providesMetricsDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesMetricsDelegateFactory.create(builder.delegateProvider, provideMetricsFactoryProvider, provideDebuggabilityProvider, provideSsnapPlatformProvider));
    // The weblab and marketplace delegates take only the DelegateProvider, like the
    // developer-hooks and metrics delegates. Passing a different DelegateProvider to the Builder
    // therefore replaces all four delegates.
    this.providesWeblabDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesWeblabDelegateFactory.create(builder.delegateProvider));
    this.providesMarketplaceDelegateProvider = DoubleCheck.provider(DelegateProvider_ProvidesMarketplaceDelegateFactory.create(builder.delegateProvider));
    // The network client comes from NetworkModule, not SsnapModule. A Builder given its own
    // NetworkModule therefore changes the client used by the feature-integration file store.
    this.provideNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNetworkClientFactory.create(builder.networkModule, applicationProvider));
    // ClientStore takes all four delegates plus the application and platform, and each of them
    // must already be assigned. Because it is shared, every consumer below sees the same store.
    this.provideClientStoreProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideClientStoreFactory.create(
                builder.ssnapModule,
                                provideDeveloperHooksDelegateProvider,
                providesMetricsDelegateProvider,
                providesWeblabDelegateProvider,
                providesMarketplaceDelegateProvider,
                applicationProvider,
                provideSsnapPlatformProvider));
    // Needs no other provider, but it must precede the feature manager, debug utils, feature-store
    // module and FIF logger consumers that read this field.
    this.provideFeatureIntegrationFileManagerProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideFeatureIntegrationFileManagerFactory.create(builder.ssnapModule));
    // Reads the shared client store and the feature-integration file manager, so both are assigned
    // above. The React instance factory, the debug-utils injector and the launch-manager and
    // link-manager injectors in turn consume this binding.
    this.provideMShopFeatureManagerProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideMShopFeatureManagerFactory.create(
                builder.ssnapModule,
                applicationProvider,
                provideClientStoreProvider,
                providesMarketplaceDelegateProvider,
                provideFeatureIntegrationFileManagerProvider));
    // Built from the metrics and marketplace delegates plus the application. Availability on the
    // next statement, and many later consumers, need this field to be set first.
    this.provideSsnapMetricsHelperProvider = DoubleCheck.provider(SsnapModule_ProvideSsnapMetricsHelperFactory.create(builder.ssnapModule, providesMetricsDelegateProvider, providesMarketplaceDelegateProvider, applicationProvider));
    // Availability combines the application, the metrics helper and the platform. The React
    // instance factory, the service and initializer injectors, and the clean-stores and
    // warming-task injectors all share this instance.
    this.provideAvailabilityProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideAvailabilityFactory.create(
                builder.ssnapModule,
                applicationProvider,
                provideSsnapMetricsHelperProvider,
                provideSsnapPlatformProvider));
    // The prefetch manager is shared. The OkHttp client factory, the debug-module injector and the
    // service injector all receive this same provider.
    this.prefetchManagerImplProvider = DoubleCheck.provider(PrefetchManagerImpl_Factory.create(provideDebuggabilityProvider, provideSsnapMetricsHelperProvider));
    // Depends on prefetchManagerImplProvider from the statement above. Its only consumer here is
    // the React instance-manager factory built next.
    this.mShopReactOkHttpClientFactoryProvider = DoubleCheck.provider(MShopReactOkHttpClientFactory_Factory.create(provideDebuggabilityProvider, prefetchManagerImplProvider, provideSsnapMetricsHelperProvider));
    // Also assigns provideReactInstanceManagerFactoryProvider, whose factory takes the module plus
    // eight providers. Every one of those must be assigned by this point, which is why
    // availability, the OkHttp client factory and the feature manager are built first.
    this.coreMembersInjector =
        Core_MembersInjector.create(
            provideReactInstanceManagerFactoryProvider = DoubleCheck.provider(
                SsnapModule_ProvideReactInstanceManagerFactoryFactory.create(builder.ssnapModule, provideDebugSettingsProvider, provideDebuggabilityProvider, provideMShopFeatureManagerProvider, provideClientStoreProvider, provideSsnapMetricsHelperProvider, provideAvailabilityProvider, provideSsnapPlatformProvider, mShopReactOkHttpClientFactoryProvider)),
            provideSsnapMetricsHelperProvider,
            provideDebuggabilityProvider);
    // The core manager depends only on the application and debuggability. The debug-utils,
    // debug-module and fragment injectors share it.
    this.provideCoreManagerProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideCoreManagerFactory.create(
                builder.ssnapModule,
                applicationProvider,
                provideDebuggabilityProvider));
    // This is the only consumer of the network client in this class. It also takes the metrics
    // helper, marketplace delegate, platform and weblab delegate, all assigned above.
    this.provideFeatureIntegFileStoreProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideFeatureIntegFileStoreFactory.create(
                builder.ssnapModule,
                provideNetworkClientProvider,
                provideSsnapMetricsHelperProvider,
                providesMarketplaceDelegateProvider,
                provideSsnapPlatformProvider,
                                providesWeblabDelegateProvider));
    // Reads the React instance factory set inside the Core injector statement and the file store
    // from the previous statement. That is why this injector must follow both.
    this.debugUtilsMembersInjector =
        DebugUtils_MembersInjector.create(
            provideReactInstanceManagerFactoryProvider,
            provideCoreManagerProvider,
                                    provideClientStoreProvider,
                provideFeatureIntegrationFileManagerProvider,
            provideMShopFeatureManagerProvider,
            provideFeatureIntegFileStoreProvider);
    // The feature-store module receives the shared client store and the FIF manager, so it sees
    // the same store that the feature manager and launch manager use.
    this.featureStoreModuleMembersInjector =
        FeatureStoreModule_MembersInjector.create(
            provideClientStoreProvider,
            provideSsnapMetricsHelperProvider,
            provideDebuggabilityProvider,
            provideDebugSettingsProvider,
            provideFeatureIntegrationFileManagerProvider);
    // The FIF launch logger reads the application lookup, the FIF manager and the metrics helper.
    this.fIFLaunchMetricLoggerMembersInjector =
        FIFLaunchMetricLogger_MembersInjector.create(
            applicationProvider, provideFeatureIntegrationFileManagerProvider, provideSsnapMetricsHelperProvider);
    // Like the FIF manager, this binding's factory takes only the module. The debug-utils members
    // injector above is separate and is not passed here.
    this.provideDebugUtilsProvider =
        DoubleCheck.provider(SsnapModule_ProvideDebugUtilsFactory.create(builder.ssnapModule));
    // The lifecycle listener depends on debuggability alone. The launch-manager, fragment and
    // service injectors share it.
    this.provideSsnapFeatureLifecycleListenerProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideSsnapFeatureLifecycleListenerFactory.create(
                builder.ssnapModule, provideDebuggabilityProvider));
    // Takes eight providers, including the React instance factory and the lifecycle listener,
    // which must both already be assigned.
    this.launchManagerImplMembersInjector =
        LaunchManagerImpl_MembersInjector.create(
            provideMShopFeatureManagerProvider,
            provideSsnapMetricsHelperProvider,
            provideDebugSettingsProvider,
            provideDebugUtilsProvider,
            provideDebuggabilityProvider,
            provideReactInstanceManagerFactoryProvider,
            provideClientStoreProvider,
            provideSsnapFeatureLifecycleListenerProvider);
    // Built from the module only. The link-manager, debug-module, fragment, app-navigation, canary
    // and service injectors read this field, so it precedes them all.
    this.provideLaunchManagerProvider =
        DoubleCheck.provider(SsnapModule_ProvideLaunchManagerFactory.create(builder.ssnapModule));
    // The link-manager injector needs the launch manager from the statement above.
    this.linkManagerImplMembersInjector =
        LinkManagerImpl_MembersInjector.create(
            applicationProvider, provideMShopFeatureManagerProvider, provideLaunchManagerProvider);
    // The nested assignment creates provideMetricsHelperProvider. This statement is its only
    // definition and use.
    this.metricModuleMembersInjector =
        MetricModule_MembersInjector.create(
            provideMetricsHelperProvider =
                DoubleCheck.provider(
                    SsnapModule_ProvideMetricsHelperFactory.create(builder.ssnapModule)));
    this.reactExceptionHandlerMembersInjector =
        ReactExceptionHandler_MembersInjector.create(provideSsnapMetricsHelperProvider);
    // The debug module gets the prefetch manager along with the core manager, launch manager and
    // FIF manager, so its debug actions act on the same shared instances as the rest of the graph.
    this.ssnapDebugModuleMembersInjector =
        SsnapDebugModule_MembersInjector.create(
            provideCoreManagerProvider,
                        provideSsnapMetricsHelperProvider,
            provideDebugSettingsProvider,
            provideDebugUtilsProvider,
            provideLaunchManagerProvider,
            provideFeatureIntegrationFileManagerProvider,
            prefetchManagerImplProvider);
    // Although the field is declared early, it is first assigned here. It must stay ahead of the
    // fragment and app-navigation injectors, which read it.
    this.provideFeatureInstanceManagerProvider =
        DoubleCheck.provider(SsnapModule_ProvideFeatureInstanceManagerFactory.create(builder.ssnapModule));
    // The logger is shared by the fragment injector and by the MShopMetricsDelegate injector at
    // the end of initialize.
    this.provideSsnapLoggerProvider = DoubleCheck.provider(SsnapModule_ProvideSsnapLoggerFactory.create(builder.ssnapModule));
    // The fragment injector takes eight shared providers. Each fragment injected through it
    // therefore reuses the component-wide core manager, client store and launch manager rather
    // than new copies.
    this.ssnapFragmentImplMembersInjector =
        SsnapFragmentImpl_MembersInjector.create(
            provideCoreManagerProvider,
            provideLaunchManagerProvider,
            provideDebuggabilityProvider,
            provideClientStoreProvider,
            provideSsnapMetricsHelperProvider,
            provideFeatureInstanceManagerProvider,
            provideSsnapFeatureLifecycleListenerProvider,
            provideSsnapLoggerProvider);
    // The React package receives only debuggability.
    this.ssnapReactPackageMembersInjector =
        SsnapReactPackage_MembersInjector.create(provideDebuggabilityProvider);
    // App navigation reuses the feature instance manager assigned a few statements above.
    this.appNavigationModuleMembersInjector =
        AppNavigationModule_MembersInjector.create(
            provideFeatureInstanceManagerProvider,
                        provideSsnapMetricsHelperProvider,
            provideLaunchManagerProvider);
    // The retry interceptor reports through the shared metrics helper.
    this.retryNetworkInterceptorMembersInjector =
        RetryNetworkInterceptor_MembersInjector.create(provideSsnapMetricsHelperProvider);
    // The nested assignment here defines provideEventBusProvider before the dispatcher-module
    // injector reads it.
    this.dispatcherImplMembersInjector =
        DispatcherImpl_MembersInjector.create(
            provideEventBusProvider =
                DoubleCheck.provider(SsnapModule_ProvideEventBusFactory.create(builder.ssnapModule)));
    this.provideDispatcherProvider =
        DoubleCheck.provider(SsnapModule_ProvideDispatcherFactory.create(builder.ssnapModule));
    // Receives both the bus and the dispatcher, so the dispatcher must be assigned on the
    // statement above.
    this.dispatcherModuleMembersInjector =
        DispatcherModule_MembersInjector.create(provideEventBusProvider, provideDispatcherProvider);
    // Environment values come from the shared client store together with debuggability.
    this.environmentModuleMembersInjector =
        EnvironmentModule_MembersInjector.create(provideClientStoreProvider, provideDebuggabilityProvider);
    // The three event parsers are assigned here, just before the metric-logger injector, which is
    // their only reader. The click-stream parser also takes the application.
    this.provideMetricEventParserProvider = DoubleCheck.provider(SsnapModule_ProvideMetricEventParserFactory.create(builder.ssnapModule, provideMetricsFactoryProvider));
    this.provideClickStreamMetricEventParserProvider = DoubleCheck.provider(SsnapModule_ProvideClickStreamMetricEventParserFactory.create(builder.ssnapModule, provideMetricsFactoryProvider, applicationProvider));
    this.provideNexusMetricEventParserProvider = DoubleCheck.provider(SsnapModule_ProvideNexusMetricEventParserFactory.create(builder.ssnapModule));
    this.metricLoggerModuleMembersInjector = MetricLoggerModule_MembersInjector.create(provideMetricsFactoryProvider, provideMetricEventParserProvider, provideClickStreamMetricEventParserProvider, provideNexusMetricEventParserProvider, provideDebuggabilityProvider, provideSsnapMetricsHelperProvider);
    // Weblab registration is built from the module only. It must precede the FIF-manager and
    // initializer injectors, which read it.
    this.provideWeblabRegistrationProvider =
        DoubleCheck.provider(SsnapModule_ProvideWeblabRegistrationFactory.create(builder.ssnapModule));
    // Seven providers, including the file store and weblab registration. The FIF manager injector
    // and the weblab registration injector below each receive the other's binding, but only
    // providers are passed, so nothing is constructed while wiring.
    this.featureIntegrationFileManagerMembersInjector =
        FeatureIntegrationFileManager_MembersInjector.create(
            provideSsnapPlatformProvider,
            provideSsnapMetricsHelperProvider,
            provideFeatureIntegFileStoreProvider,
            provideClientStoreProvider,
            provideWeblabRegistrationProvider,
            provideDebuggabilityProvider,
            provideDebugSettingsProvider);
    this.weblabRegistrationMembersInjector =
        WeblabRegistration_MembersInjector.create(
            provideFeatureIntegrationFileManagerProvider,
            provideSsnapMetricsHelperProvider,
            provideDebuggabilityProvider);
    // The event translator receives only the shared dispatcher.
    this.sSNAPEventTranslatorMembersInjector =
        SSNAPEventTranslator_MembersInjector.create(provideDispatcherProvider);
    // The canary executor combines the launch manager, the platform and the metrics helper.
    this.ssnapCanaryExecutorMembersInjector =
        SsnapCanaryExecutor_MembersInjector.create(
            provideLaunchManagerProvider,
            provideSsnapPlatformProvider,
                        provideSsnapMetricsHelperProvider);
    // The LinkManager binding is produced from the LinkManagerImpl binding, so the impl provider
    // is assigned first.
    this.provideLinkManagerImplProvider =
        DoubleCheck.provider(SsnapModule_ProvideLinkManagerImplFactory.create(builder.ssnapModule));
    this.provideLinkManagerProvider =
        DoubleCheck.provider(
            SsnapModule_ProvideLinkManagerFactory.create(builder.ssnapModule, provideLinkManagerImplProvider));
    // The service injector takes ten providers, the most of any injector here. They include both
    // the link manager and the dispatcher, so all of them must already be assigned.
    this.ssnapServiceImplMembersInjector =
        SsnapServiceImpl_MembersInjector.create(
            provideAvailabilityProvider,
            provideDebuggabilityProvider,
            provideLaunchManagerProvider,
            provideLinkManagerProvider,
            provideDispatcherProvider,
            provideSsnapPlatformProvider,
            prefetchManagerImplProvider,
                        provideDebugSettingsProvider,
            provideDebugUtilsProvider,
            provideSsnapFeatureLifecycleListenerProvider);
    // The initializer gets availability, debuggability and weblab registration.
    this.ssnapInitializerImplMembersInjector =
        SsnapInitializerImpl_MembersInjector.create(
            provideAvailabilityProvider,
            provideDebuggabilityProvider,
                        provideWeblabRegistrationProvider);
    // The three cache-busting injectors share the metrics helper. The manager also gets the client
    // store and FIF manager.
    this.ssnapCacheBustingClientMembersInjector =
            SsnapCacheBustingClient_MembersInjector.create(
            provideSsnapMetricsHelperProvider);
    this.ssnapCacheBustingRequestMembersInjector = SsnapCacheBustingRequest_MembersInjector.create(
            provideSsnapMetricsHelperProvider,
            provideDebuggabilityProvider);
    this.ssnapCacheBustingManagerMembersInjector =
            SsnapCacheBustingManager_MembersInjector.create(
            provideClientStoreProvider,
            provideFeatureIntegrationFileManagerProvider,
            provideSsnapMetricsHelperProvider);
    // The staged task itself only needs the metrics helper. Its nested startup tasks have their
    // own injectors below.
    this.sSNAPOnReadyForUserInteractionStagedTaskMembersInjector =
            SSNAPOnReadyForUserInteractionStagedTask_MembersInjector.create(
            provideSsnapMetricsHelperProvider);
    // Fetching the FIF file reads the FIF manager and both debug providers.
    this.fetchFeatureIntegrationFileStartupTaskMembersInjector =
            SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector.create(
            provideFeatureIntegrationFileManagerProvider,
            provideDebugSettingsProvider,
            provideDebuggabilityProvider);
    this.provideDataStoreProvider =
            DoubleCheck.provider(SsnapModule_ProvideDataStoreFactory.create(builder.ssnapModule));
    // The clean-stores task receives availability, the data store, the client store and the
    // platform.
    this.cleanStoresStartupTaskMembersInjector =
            SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector.create(
            provideAvailabilityProvider,
            provideDataStoreProvider,
            provideClientStoreProvider,
            provideSsnapPlatformProvider);
    // The warming task needs the React instance factory that was assigned inside the Core injector
    // statement.
    this.warmingStartupTaskMembersInjector = SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector.create(
            provideAvailabilityProvider,
            provideReactInstanceManagerFactoryProvider);
    this.tracerModuleMembersInjector = TracerModule_MembersInjector.create(
            provideDebuggabilityProvider);
    // The cache-busting utility is wired to the client store only.
    this.ssnapCacheBustingUtilityMembersInjector = SsnapCacheBustingUtility_MembersInjector.create(
            provideClientStoreProvider);
    // The last statement, and the only place the logger is handed to the metrics delegate.
    this.mShopMetricsDelegateMembersInjector = MShopMetricsDelegate_MembersInjector.create(
            provideSsnapLoggerProvider);
  }

  /**
   * Each inject method fills an instance created elsewhere. The values come from this component's
   * shared providers, so repeated calls on different objects share the same singletons.
   */
  @Override
  public void inject(AppInfoModule _appInfoModule) {
    appInfoModuleMembersInjector.injectMembers(_appInfoModule);
  }

  @Override
  public void inject(Core _core) {
    coreMembersInjector.injectMembers(_core);
  }

  /**
   * A no-op: DataStore has no members injected, so the call leaves the instance unchanged.
   */
  @Override
  public void inject(DataStore _dataStore) {
    MembersInjectors.<DataStore>noOp().injectMembers(_dataStore);
  }

  @Override
  public void inject(DebugUtils _debugUtils) {
    debugUtilsMembersInjector.injectMembers(_debugUtils);
  }

  @Override
  public void inject(FeatureStoreModule _featureStoreModule) {
    featureStoreModuleMembersInjector.injectMembers(_featureStoreModule);
  }

  @Override
  public void inject(FIFLaunchMetricLogger _fIFLaunchMetricLogger) {
    fIFLaunchMetricLoggerMembersInjector.injectMembers(_fIFLaunchMetricLogger);
  }

  @Override
  public void inject(LaunchManagerImpl _launchManagerImpl) {
    launchManagerImplMembersInjector.injectMembers(_launchManagerImpl);
  }

  @Override
  public void inject(LinkManagerImpl _linkManagerImpl) {
    linkManagerImplMembersInjector.injectMembers(_linkManagerImpl);
  }

  /**
   * A no-op injector: the manifest manager's fields are not touched.
   */
  @Override
  public void inject(StagedDeploymentManifestManager _stagedDeploymentManifestManager) {
    MembersInjectors.<StagedDeploymentManifestManager>noOp().injectMembers(_stagedDeploymentManifestManager);
  }

  @Override
  public void inject(MetricModule _metricModule) {
    metricModuleMembersInjector.injectMembers(_metricModule);
  }

  /**
   * The crash-detection helper receives nothing; the no-op injector leaves it as passed.
   */
  @Override
  public void inject(MShopCrashDetectionHelper _mShopCrashDetectionHelper) {
    MembersInjectors.<MShopCrashDetectionHelper>noOp().injectMembers(_mShopCrashDetectionHelper);
  }

  /**
   * The user-agent interceptor is also injected with a no-op.
   */
  @Override
  public void inject(MShopUserAgentNetworkInterceptor _mShopUserAgentNetworkInterceptor) {
    MembersInjectors.<MShopUserAgentNetworkInterceptor>noOp().injectMembers(_mShopUserAgentNetworkInterceptor);
  }

  @Override
  public void inject(ReactExceptionHandler _reactExceptionHandler) {
    reactExceptionHandlerMembersInjector.injectMembers(_reactExceptionHandler);
  }

  @Override
  public void inject(SsnapDebugModule _ssnapDebugModule) {
    ssnapDebugModuleMembersInjector.injectMembers(_ssnapDebugModule);
  }

  /**
   * Fragments are the main injection target here. Calling this twice on one fragment sets the same
   * shared instances again.
   */
  @Override
  public void inject(SsnapFragmentImpl _ssnapFragmentImpl) {
    ssnapFragmentImplMembersInjector.injectMembers(_ssnapFragmentImpl);
  }

  @Override
  public void inject(SsnapReactPackage _ssnapReactPackage) {
    ssnapReactPackageMembersInjector.injectMembers(_ssnapReactPackage);
  }

  @Override
  public void inject(AppNavigationModule _appNavigationModule) {
    appNavigationModuleMembersInjector.injectMembers(_appNavigationModule);
  }

  @Override
  public void inject(RetryNetworkInterceptor _retryNetworkInterceptor) {
    retryNetworkInterceptorMembersInjector.injectMembers(_retryNetworkInterceptor);
  }

  @Override
  public void inject(DispatcherImpl _dispatcherImpl) {
    dispatcherImplMembersInjector.injectMembers(_dispatcherImpl);
  }

  @Override
  public void inject(DispatcherModule _dispatcherModule) {
    dispatcherModuleMembersInjector.injectMembers(_dispatcherModule);
  }

  @Override
  public void inject(EnvironmentModule _environmentModule) {
    environmentModuleMembersInjector.injectMembers(_environmentModule);
  }

  @Override
  public void inject(MetricLoggerModule _metricLoggerModule) {
    metricLoggerModuleMembersInjector.injectMembers(_metricLoggerModule);
  }

  @Override
  public void inject(FeatureIntegrationFileManager _featureIntegrationFileManager) {
    featureIntegrationFileManagerMembersInjector.injectMembers(_featureIntegrationFileManager);
  }

  @Override
  public void inject(WeblabRegistration _weblabRegistration) {
    weblabRegistrationMembersInjector.injectMembers(_weblabRegistration);
  }

  @Override
  public void inject(SSNAPEventTranslator _sSNAPEventTranslator) {
    sSNAPEventTranslatorMembersInjector.injectMembers(_sSNAPEventTranslator);
  }

  @Override
  public void inject(SsnapCanaryExecutor _ssnapCanaryExecutor) {
    ssnapCanaryExecutorMembersInjector.injectMembers(_ssnapCanaryExecutor);
  }

  @Override
  public void inject(SsnapServiceImpl _ssnapServiceImpl) {
    ssnapServiceImplMembersInjector.injectMembers(_ssnapServiceImpl);
  }

  @Override
  public void inject(SsnapInitializerImpl _ssnapInitializerImpl) {
    ssnapInitializerImplMembersInjector.injectMembers(_ssnapInitializerImpl);
  }

  @Override
  public void inject(SsnapCacheBustingClient _ssnapCacheBustingClient) {
    ssnapCacheBustingClientMembersInjector.injectMembers(_ssnapCacheBustingClient);
  }

  @Override
  public void inject(SsnapCacheBustingRequest _ssnapCacheBustingRequest) {
    ssnapCacheBustingRequestMembersInjector.injectMembers(_ssnapCacheBustingRequest);
  }

  @Override
  public void inject(SsnapCacheBustingManager _ssnapCacheBustingManager) {
    ssnapCacheBustingManagerMembersInjector.injectMembers(_ssnapCacheBustingManager);
  }

  @Override
  public void inject(SSNAPOnReadyForUserInteractionStagedTask _sSNAPOnReadyForUserInteractionStagedTask) {
    sSNAPOnReadyForUserInteractionStagedTaskMembersInjector.injectMembers(_sSNAPOnReadyForUserInteractionStagedTask);
  }

  @Override
  public void inject(
          SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask _fetchFeatureIntegrationFileStartupTask) {
    fetchFeatureIntegrationFileStartupTaskMembersInjector.injectMembers(_fetchFeatureIntegrationFileStartupTask);
  }

  @Override
  public void inject(SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask cleanStoresStartupTask) {
    cleanStoresStartupTaskMembersInjector.injectMembers(cleanStoresStartupTask);
  }

  @Override
  public void inject(SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask warmingStartupTask) {
    warmingStartupTaskMembersInjector.injectMembers(warmingStartupTask);
  }

  @Override
  public void inject(TracerModule tracerModule) {
    tracerModuleMembersInjector.injectMembers(tracerModule);
  }

  @Override
  public void inject(SsnapCacheBustingUtility ssnapCacheBustingUtility) {
    ssnapCacheBustingUtilityMembersInjector.injectMembers(ssnapCacheBustingUtility);
  }

  @Override
  public void inject(MShopMetricsDelegate mShopMetricsDelegate) {
    mShopMetricsDelegateMembersInjector.injectMembers(mShopMetricsDelegate);
  }

  /**
   * The first call builds the availability graph lazily. For example, it looks up the application,
   * creates the metrics factory, debuggability, platform and metrics delegate for the SSNAP
   * metrics helper, and then caches availability. Later calls return that cached object.
   */
  @Override
  public Availability getAvailability() {
    return provideAvailabilityProvider.get();
  }

  /**
   * Returns the cached debuggability; it is created on the first call if no other binding has
   * requested it yet.
   */
  @Override
  public Debuggability getDebuggability() {
    return provideDebuggabilityProvider.get();
  }

  @Override
  public DebugSettings getDebugSettings() {
    return provideDebugSettingsProvider.get();
  }

  /**
   * Returns the module-built FIF manager instance, the same one that every consumer in this
   * component receives.
   */
  @Override
  public FeatureIntegrationFileManager getFeatureIntegrationFileManager() {
    return provideFeatureIntegrationFileManagerProvider.get();
  }

  @Override
  public SsnapMetricsHelper getSsnapMetricsHelper() {
    return provideSsnapMetricsHelperProvider.get();
  }

  @Override
  public SsnapPlatform getSsnapPlatform() {
    return provideSsnapPlatformProvider.get();
  }

  @Override
  public LaunchManager getLaunchManager() {
    // Returns the module-built launch manager, the same instance the fragment and service
    // injectors use.
    return provideLaunchManagerProvider.get();
  }

  @Override
  public MShopFeatureManager getMShopFeatureManager() {
    return provideMShopFeatureManagerProvider.get();
  }

  /**
   * Collects up to three modules, and build fills any that were not set with defaults.
   * clientStoreModule is accepted but not stored.
   */
  public static final class Builder {
    /**
     * Supplies every SsnapModule_* factory, so replacing it changes most bindings.
     */
    private SsnapModule ssnapModule;

    /**
     * Used only by the network client factory.
     */
    private NetworkModule networkModule;

    /**
     * Source of the developer-hooks, metrics, weblab and marketplace delegates.
     */
    private DelegateProvider delegateProvider;

    private Builder() {
    }

    /**
     * Mutates the builder, and the defaults it writes stay. Calling build twice therefore yields
     * two components that share the same module objects but keep separate DoubleCheck caches.
     */
    public SsnapComponent build() {
      if (ssnapModule == null) {
        this.ssnapModule = new SsnapModule();
      }
      if (delegateProvider == null) {
        this.delegateProvider = new DelegateProvider();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerSsnapComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null. Each setter returns the
     * builder for chaining.
     */
    public Builder ssnapModule(SsnapModule ssnapModule) {
      this.ssnapModule = Preconditions.checkNotNull(ssnapModule);
      return this;
    }

    /**
     * Only checks the argument for null and then drops it. The builder has no field for it, so
     * passing one changes no binding.
     */
    @Deprecated
    public Builder clientStoreModule(ClientStoreModule clientStoreModule) {
      Preconditions.checkNotNull(clientStoreModule);
      return this;
    }

    /**
     * Replacing the network module changes only the client used by the feature-integration file
     * store.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Replaces all four delegates in one step.
     */
    public Builder delegateProvider(DelegateProvider delegateProvider) {
      this.delegateProvider = Preconditions.checkNotNull(delegateProvider);
      return this;
    }
  }
}
