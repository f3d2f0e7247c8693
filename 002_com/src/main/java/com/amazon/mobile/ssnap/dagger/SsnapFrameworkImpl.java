/*
 * Builds and holds the SSNAP object graph for one ShopKit subcomponent. The constructor turns
 * every module method into a provider, and the getters and inject methods hand the providers'
 * values to outside code. Most providers are DoubleCheck wrappers, so a binding is built on its
 * first get, once per framework, and then shared by all getters and injections. The first get of a
 * deep binding, such as the feature store, builds its whole dependency chain. ShopKit services are
 * read through factories that first initialize the module that owns them. A framework must be
 * fully constructed before any get or inject call.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mobile.ssnap.SsnapActivity;
import com.amazon.mobile.ssnap.SsnapActivity_MembersInjector;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.SsnapFragmentImpl_MembersInjector;
import com.amazon.mobile.ssnap.SsnapMigrationActivity;
import com.amazon.mobile.ssnap.SsnapMigrationActivity_MembersInjector;
import com.amazon.mobile.ssnap.SsnapMigrationFragment;
import com.amazon.mobile.ssnap.SsnapMigrationFragment_MembersInjector;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.DispatcherImpl_MembersInjector;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl_MembersInjector;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest_MembersInjector;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility_MembersInjector;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.dagger.ClientStoreModule;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestParser_Factory;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidatorImpl;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.DebugUtils_MembersInjector;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator_MembersInjector;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.internal.FeatureProfile;
import com.amazon.mobile.ssnap.internal.FeatureProfile_MembersInjector;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper_MembersInjector;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler_MembersInjector;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.internal.core.Core_MembersInjector;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider;
import com.amazon.mobile.ssnap.internal.security.SecureContentValidator;
import com.amazon.mobile.ssnap.internal.security.SecurityModule;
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
import com.amazon.mobile.ssnap.modules.fling.FlingRegion;
import com.amazon.mobile.ssnap.modules.fling.FlingRegion_MembersInjector;
import com.amazon.mobile.ssnap.modules.internal.ExtendedMainReactPackage;
import com.amazon.mobile.ssnap.modules.internal.ExtendedMainReactPackage_MembersInjector;
import com.amazon.mobile.ssnap.modules.fling.ReactFlingGestureListenerManager;
import com.amazon.mobile.ssnap.mshop.delegate.MShopDeveloperHooksDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopDeveloperHooksDelegate_MembersInjector;
import com.amazon.mobile.ssnap.mshop.delegate.MShopMarketplaceDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopMarketplaceDelegate_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.DebugConfigurationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.DebugConfigurationFileManager_Factory;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFSignatureValidator;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFSignatureValidator_Factory;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager_MembersInjector;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.abs.AbsFeatureConfigImpl;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor_MembersInjector;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor_MembersInjector;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl_Factory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesApplicationInformationFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesEventCenterFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesLocalizationFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesMarketplaceResourcesFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesOptionalFontServiceFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule_ProvidesSsnapServiceFactory;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule_MembersInjector;
import com.amazon.mobile.ssnap.stagedeploymentexperiment.SsnapStageDeploymentExperiment;
import com.amazon.mobile.ssnap.stagedeploymentexperiment.SsnapStageDeploymentExperiment_MembersInjector;
import com.amazon.mobile.ssnap.startup.AbsApplicationDomainPingTask;
import com.amazon.mobile.ssnap.startup.CleanStoresStartupTask;
import com.amazon.mobile.ssnap.startup.CleanStoresStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.CookieWriterStartupTask;
import com.amazon.mobile.ssnap.startup.CookieWriterStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.FetchFeatureIntegrationFileStartupTask;
import com.amazon.mobile.ssnap.startup.FetchFeatureIntegrationFileStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl_MembersInjector;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration_MembersInjector;
import com.amazon.mobile.ssnap.startup.WarmingStartupTask;
import com.amazon.mobile.ssnap.startup.WarmingStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_MembersInjector;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.CookieWriter;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.DataStore_MembersInjector;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration_MembersInjector;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.eventbus.EventBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The {@link SsnapFramework} subcomponent of the ShopKit component, in the form Dagger generates:
 * every binding of its modules is a singleton of this instance, built on first use. The ShopKit
 * services come through {@link SsnapFrameworkShopKitDaggerModule} from the outer component's
 * providers, each after ShopKit has initialized the module that owns it.
 */
@SuppressWarnings("unchecked")
public final class SsnapFrameworkImpl implements SsnapFramework {
    /**
     * The six module objects are set by field initializers, which run before the constructor body.
     * This is why bound references such as ssnapModule::provideDebuggability below capture a
     * non-null module. Each framework owns its own module objects, and none is shared between
     * frameworks.
     */
    private final SsnapModule ssnapModule = new SsnapModule();
    private final NetworkModule networkModule = new NetworkModule();
    private final DelegateProvider delegateProvider = new DelegateProvider();
    private final SecurityModule securityModule = new SecurityModule();
    private final ClientStoreModule clientStoreModule = new ClientStoreModule();
    private final SsnapFrameworkShopKitDaggerModule ssnapFrameworkShopKitDaggerModule =
            new SsnapFrameworkShopKitDaggerModule();

    /**
     * Not memoized: every get calls SsnapApplicationProvider.create().getApplication() again and
     * returns whatever that gives at that moment. The lambdas below read it only when a binding is
     * first built, so no application is needed just to construct the framework.
     */
    private final Provider<Application> applicationProvider =
            () -> SsnapApplicationProvider.create().getApplication();
    /**
     * Apart from module information, which is memoized, these ShopKit-backed providers are
     * factories with no DoubleCheck wrapper. Each get therefore runs the factory again, including
     * its module-initializer step, instead of returning a stored value.
     */
    private final Provider<ModuleInformation> providesModuleInformationProvider;
    private final Provider<Localization> providesLocalizationProvider;
    private final Provider<ApplicationInformation> providesApplicationInformationProvider;
    private final Provider<MarketplaceResources> providesMarketplaceResourcesProvider;
    private final Provider<EventCenter> providesEventCenterProvider;
    private final Provider<FireDeviceContextService> providesFireDeviceContextServiceProvider;
    private final Provider<SsnapService> providesSsnapServiceProvider;
    private final Provider<OptionalService<FontService>> providesOptionalFontServiceProvider;

    /**
     * The remaining bindings are DoubleCheck providers, built once per framework on first get.
     * There are three exceptions: debugConfigurationFileManagerProvider,
     * fIFSignatureValidatorProvider and mShopReactOkHttpClientFactoryProvider, which go to their
     * factory or constructor on every get.
     */
    private final Provider<Debuggability> provideDebuggabilityProvider;
    private final Provider<DebugSettings> provideDebugSettingsProvider;
    private final Provider<SsnapPlatform> provideSsnapPlatformProvider;
    private final Provider<MetricsFactory> provideMetricsFactoryProvider;
    private final Provider<MetricsDelegate> providesMetricsDelegateProvider;
    private final Provider<MarketplaceDelegate> providesMarketplaceDelegateProvider;
    private final Provider<WeblabDelegate> providesWeblabDelegateProvider;
    private final Provider<DebugConfigurationFileManager> debugConfigurationFileManagerProvider;
    private final Provider<DeveloperHooksDelegate> provideDeveloperHooksDelegateProvider;
    private final Provider<ClientStore> provideClientStoreProvider;
    private final Provider<SsnapMetricsHelper> provideSsnapMetricsHelperProvider;
    private final Provider<ClientStorePlatform> provideClientStorePlatformProvider;
    private final Provider<DeveloperHooks> provideDeveloperHooksProvider;
    private final Provider<FeatureManager> provideFeatureManagerProvider;
    private final Provider<OkHttpClient> provideNetworkClientProvider;
    private final Provider<SecureContentValidator> provideSecureContentValidatorProvider;
    /**
     * Five FileStore bindings share one type: certificates, signatures, manifests, bundles and
     * feature integration files. The compiler cannot tell them apart, so passing one where another
     * FileStore is expected still compiles.
     */
    private final Provider<FileStore> provideCertificateStoreProvider;
    private final Provider<FileStore> provideSignatureStoreProvider;
    private final Provider<FileSignatureValidator> provideFileSignatureValidatorProvider;
    private final Provider<FileStore> provideManifestFileStoreProvider;
    private final Provider<StagedDeploymentManifestManager> provideStagedManifestManagerProvider;
    private final Provider<ManifestStore> provideManifestStoreProvider;
    private final Provider<FileStore> provideBundleFileStoreProvider;
    private final Provider<BundleStore> provideBundleStoreProvider;
    private final Provider<FeatureStore> provideFeatureStoreProvider;
    private final Provider<FIFSignatureValidator> fIFSignatureValidatorProvider;
    private final Provider<FileStore> provideFeatureIntegFileStoreProvider;
    /**
     * Three different classes named FeatureIntegrationFileManager live in this graph: this
     * mshop.featureintegration one, the fif one at fifFileManagerProvider and the weblab one at
     * weblabFileManagerProvider. Each has its own provider and its own inject overload.
     */
    private final Provider<FeatureIntegrationFileManager> provideFeatureIntegrationFileManagerProvider;
    private final Provider<MShopFeatureManager> provideMShopFeatureManagerProvider;
    private final Provider<Availability> provideAvailabilityProvider;
    private final Provider<MShopReactOkHttpClientFactory> mShopReactOkHttpClientFactoryProvider;
    private final Provider<ReactInstanceManagerFactory> provideReactInstanceManagerFactoryProvider;
    private final Provider<CoreManager> provideCoreManagerProvider;
    private final Provider<LaunchManager> provideLaunchManagerProvider;
    private final Provider<DebugUtils> provideDebugUtilsProvider;
    private final Provider<DataStore> provideDataStoreProvider;
    private final Provider<DcmMetricsHelper> provideMetricsHelperProvider;
    private final Provider<LinkManagerImpl> provideLinkManagerImplProvider;
    private final Provider<LinkManager> provideLinkManagerProvider;
    private final Provider<CookieWriter> provideCookieWriterProvider;
    private final Provider<ReactFlingGestureListenerManager> provideReactFlingGestureListenerManagerProvider;
    private final Provider<DispatcherImpl> provideDispatcherProvider;
    private final Provider<EventBus> provideEventBusProvider;
    private final Provider<MetricEventParser> provideMetricEventParserProvider;
    private final Provider<ClickStreamMetricEventParser> provideClickStreamMetricEventParserProvider;
    private final Provider<NexusMetricEventParser> provideNexusMetricEventParserProvider;
    private final Provider<StartupTasksRegistration> provideStartupTaskRegistrationProvider;
    private final Provider<SsnapFeatureLifecycleListener> provideSsnapFeatureLifecycleListenerProvider;
    private final Provider<WeblabRegistration> provideWeblabRegistrationProvider;
    private final Provider<PrefetchManagerImpl> prefetchManagerImplProvider;
    private final Provider<FeatureInstanceManager> featureInstanceManagerProvider;
    private final Provider<SsnapLogger> ssnapLoggerProvider;
    /**
     * Built by its no-argument constructor on first get. The provider does not inject it, so its
     * injected fields keep their defaults unless the instance is passed to
     * inject(fif.FeatureIntegrationFileManager).
     */
    private final Provider<com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager> fifFileManagerProvider =
            DoubleCheck.provider(com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager::new);
    /**
     * Wraps the single fif file manager. The first get here also creates that file manager if
     * nothing has yet, and both stay memoized, so this FeatureManager and later
     * fifFileManagerProvider.get calls see the same file manager object.
     */
    private final Provider<com.amazon.mobile.ssnap.internal.FeatureManager> fifFeatureManagerProvider =
            DoubleCheck.provider(
                    () -> new com.amazon.mobile.ssnap.internal.FeatureManager(fifFileManagerProvider.get()));
    /**
     * Used only by inject(SsnapStageDeploymentExperiment) in this class.
     */
    private final Provider<com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager> weblabFileManagerProvider =
            DoubleCheck.provider(com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager::new);

    /**
     * @param shopKitModuleInitializerProvider Initializes the module that owns a service before
     *                                         the service is read.
     */
    public SsnapFrameworkImpl(
            final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider,
            final Provider<ShopKitServiceProvider<Localization>> localizationServiceProvider,
            final Provider<ShopKitServiceProvider<ApplicationInformation>> applicationInformationServiceProvider,
            final Provider<ShopKitServiceProvider<MarketplaceResources>> marketplaceResourcesServiceProvider,
            final Provider<ShopKitServiceProvider<EventCenter>> eventCenterServiceProvider,
            final Provider<ShopKitServiceProvider<FireDeviceContextService>> fireDeviceContextServiceProvider,
            final Provider<ShopKitServiceProvider<SsnapService>> ssnapServiceProvider,
            final Provider<ShopKitServiceProvider<FontService>> fontServiceProvider) {
        final SsnapFrameworkShopKitDaggerModule shopKit = ssnapFrameworkShopKitDaggerModule;
        // Assigned first because every ShopKit factory below takes this provider object itself. A
        // .create(...) call receives the provider fields as they are at that moment, so a provider
        // passed that way must be assigned above the call or the factory holds null. Lambdas
        // instead read fields when get runs, so their order in this constructor does not matter.
        this.providesModuleInformationProvider = DoubleCheck.provider(shopKit::providesModuleInformation);
        // Each ShopKit factory is given the service provider, the module information and the
        // module initializer; per the constructor's documentation, the owning module is
        // initialized before the service is read. No DoubleCheck wraps these, so every
        // getLocalization call or injection repeats that lookup.
        this.providesLocalizationProvider = SsnapFrameworkShopKitDaggerModule_ProvidesLocalizationFactory.create(
                shopKit, localizationServiceProvider, providesModuleInformationProvider, shopKitModuleInitializerProvider);
        this.providesApplicationInformationProvider =
                SsnapFrameworkShopKitDaggerModule_ProvidesApplicationInformationFactory.create(shopKit,
                        applicationInformationServiceProvider, providesModuleInformationProvider,
                        shopKitModuleInitializerProvider);
        this.providesMarketplaceResourcesProvider =
                SsnapFrameworkShopKitDaggerModule_ProvidesMarketplaceResourcesFactory.create(shopKit,
                        marketplaceResourcesServiceProvider, providesModuleInformationProvider,
                        shopKitModuleInitializerProvider);
        this.providesEventCenterProvider = SsnapFrameworkShopKitDaggerModule_ProvidesEventCenterFactory.create(
                shopKit, eventCenterServiceProvider, providesModuleInformationProvider, shopKitModuleInitializerProvider);
        this.providesFireDeviceContextServiceProvider =
                SsnapFrameworkShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory.create(shopKit,
                        fireDeviceContextServiceProvider, providesModuleInformationProvider,
                        shopKitModuleInitializerProvider);
        this.providesSsnapServiceProvider = SsnapFrameworkShopKitDaggerModule_ProvidesSsnapServiceFactory.create(
                shopKit, ssnapServiceProvider, providesModuleInformationProvider, shopKitModuleInitializerProvider);
        // Font is the only ShopKit service handed out as an OptionalService, as getFontService
        // shows; the other six come back as the service type itself.
        this.providesOptionalFontServiceProvider =
                SsnapFrameworkShopKitDaggerModule_ProvidesOptionalFontServiceFactory.create(shopKit,
                        fontServiceProvider, providesModuleInformationProvider, shopKitModuleInitializerProvider);

        // Bound method references evaluate ssnapModule here, which is why the module fields must
        // be set before the constructor body runs; the module method itself runs only on the first
        // get.
        this.provideDebuggabilityProvider = DoubleCheck.provider(ssnapModule::provideDebuggability);
        this.provideDebugSettingsProvider = DoubleCheck.provider(ssnapModule::provideDebugSettings);
        this.provideSsnapPlatformProvider = DoubleCheck.provider(ssnapModule::provideSsnapPlatform);
        // The metrics factory reads the application only on its first get. The metrics delegate,
        // the metric event parser and the click-stream parser all receive this one instance.
        this.provideMetricsFactoryProvider = DoubleCheck.provider(
                () -> ssnapModule.provideMetricsFactory(applicationProvider.get()));
        // This factory receives provider objects rather than values, so the metrics factory,
        // application information, debuggability and platform providers must already be assigned,
        // which they are above. The DoubleCheck wrapper then makes the delegate a per-framework
        // singleton.
        this.providesMetricsDelegateProvider = DoubleCheck.provider(
                DelegateProvider_ProvidesMetricsDelegateFactory.create(delegateProvider, provideMetricsFactoryProvider,
                        providesApplicationInformationProvider, provideDebuggabilityProvider,
                        provideSsnapPlatformProvider));
        // The marketplace and weblab delegates need nothing beyond the delegate provider. The
        // certificate, signature, manifest, bundle and feature integration file stores all read
        // both of them.
        this.providesMarketplaceDelegateProvider = DoubleCheck.provider(
                DelegateProvider_ProvidesMarketplaceDelegateFactory.create(delegateProvider));
        this.providesWeblabDelegateProvider = DoubleCheck.provider(
                DelegateProvider_ProvidesWeblabDelegateFactory.create(delegateProvider));
        // Left unwrapped. In this class it is read only by the developer hooks delegate factory
        // below, and that delegate is memoized.
        this.debugConfigurationFileManagerProvider =
                DebugConfigurationFileManager_Factory.create(provideDebuggabilityProvider);
        this.provideDeveloperHooksDelegateProvider = DoubleCheck.provider(
                DelegateProvider_ProvideDeveloperHooksDelegateFactory.create(delegateProvider,
                        provideDebuggabilityProvider, provideDebugSettingsProvider,
                        debugConfigurationFileManagerProvider));
        // The ClientStore needs all four delegates, the application and the platform. Worked
        // example: if no delegate exists yet, the first get builds the developer hooks delegate
        // (pulling debuggability, debug settings and a debug configuration file manager), then the
        // metrics delegate (pulling the metrics factory and application information), then the
        // weblab and marketplace delegates, in argument order. Later gets return the stored
        // ClientStore.
        this.provideClientStoreProvider = DoubleCheck.provider(() -> ssnapModule.provideClientStore(
                provideDeveloperHooksDelegateProvider.get(), providesMetricsDelegateProvider.get(),
                providesWeblabDelegateProvider.get(), providesMarketplaceDelegateProvider.get(),
                applicationProvider.get(), provideSsnapPlatformProvider.get()));
        // The metrics helper is the most widely shared binding: every file store, both validators
        // built by modules and many injected classes take this one instance.
        this.provideSsnapMetricsHelperProvider = DoubleCheck.provider(() -> ssnapModule.provideSsnapMetricsHelper(
                providesMetricsDelegateProvider.get(), providesMarketplaceDelegateProvider.get(),
                applicationProvider.get()));
        this.provideClientStorePlatformProvider = DoubleCheck.provider(
                () -> ssnapModule.provideClientStorePlatform(provideSsnapPlatformProvider.get()));
        this.provideDeveloperHooksProvider = DoubleCheck.provider(
                () -> ssnapModule.provideDeveloperHooks(provideDeveloperHooksDelegateProvider.get()));
        // DeveloperHooks is derived from the memoized delegate, and the clientstore FeatureManager
        // from that DeveloperHooks, so all three are built together on the FeatureManager's first
        // get if none exists yet.
        this.provideFeatureManagerProvider = DoubleCheck.provider(
                () -> ssnapModule.provideFeatureManager(provideDeveloperHooksProvider.get()));
        // One OkHttpClient per framework, made by networkModule from the application on first get.
        // It is then passed to every FileStore below, so they share its connection pool and
        // interceptors.
        this.provideNetworkClientProvider = DoubleCheck.provider(
                () -> networkModule.provideNetworkClient(applicationProvider.get()));
        // The secure content validator needs only the metrics helper; in this class, the file
        // signature validator is the only thing that reads it.
        this.provideSecureContentValidatorProvider = DoubleCheck.provider(
                () -> securityModule.provideSecureContentValidator(provideSsnapMetricsHelperProvider.get()));
        // The certificate and signature stores take the same six inputs in the same order and
        // differ only by the module method that builds them.
        this.provideCertificateStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideCertificateStore(
                applicationProvider.get(), provideNetworkClientProvider.get(), provideSsnapMetricsHelperProvider.get(),
                providesMarketplaceDelegateProvider.get(), provideClientStorePlatformProvider.get(),
                providesWeblabDelegateProvider.get()));
        this.provideSignatureStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideSignatureStore(
                applicationProvider.get(), provideNetworkClientProvider.get(), provideSsnapMetricsHelperProvider.get(),
                providesMarketplaceDelegateProvider.get(), provideClientStorePlatformProvider.get(),
                providesWeblabDelegateProvider.get()));
        // Worked example: the first get builds the secure content validator (through the metrics
        // helper), then the certificate store and the signature store (each pulling the network
        // client, marketplace delegate, platform and weblab delegate if not yet built), then
        // reuses the metrics helper and builds developer hooks, and passes all five to the module.
        this.provideFileSignatureValidatorProvider = DoubleCheck.provider(
                () -> clientStoreModule.provideFileSignatureValidator(provideSecureContentValidatorProvider.get(),
                        provideCertificateStoreProvider.get(), provideSignatureStoreProvider.get(),
                        provideSsnapMetricsHelperProvider.get(), provideDeveloperHooksProvider.get()));
        // Unlike the certificate and signature stores, the manifest and bundle file stores also
        // take the file signature validator, so their first get forces the whole validator chain
        // above.
        this.provideManifestFileStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideManifestFileStore(
                applicationProvider.get(), provideNetworkClientProvider.get(), provideSsnapMetricsHelperProvider.get(),
                providesMarketplaceDelegateProvider.get(), provideFileSignatureValidatorProvider.get(),
                provideClientStorePlatformProvider.get(), providesWeblabDelegateProvider.get()));
        // Takes only the marketplace delegate, the metrics helper and the weblab delegate; within
        // this constructor, the manifest store below is its only consumer.
        this.provideStagedManifestManagerProvider = DoubleCheck.provider(
                () -> clientStoreModule.provideStagedManifestManager(providesMarketplaceDelegateProvider.get(),
                        provideSsnapMetricsHelperProvider.get(), providesWeblabDelegateProvider.get()));
        // ManifestParser_Factory.create().get() runs inside this memoized lambda, so exactly one
        // parser is made, for the one ManifestStore of this framework. The manifest store also
        // pulls the clientstore FeatureManager and the staged manifest manager.
        this.provideManifestStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideManifestStore(
                applicationProvider.get(), provideDeveloperHooksProvider.get(), provideManifestFileStoreProvider.get(),
                provideFeatureManagerProvider.get(), ManifestParser_Factory.create().get(),
                provideSsnapMetricsHelperProvider.get(), provideStagedManifestManagerProvider.get(),
                providesWeblabDelegateProvider.get(), provideClientStorePlatformProvider.get()));
        this.provideBundleFileStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideBundleFileStore(
                applicationProvider.get(), provideNetworkClientProvider.get(), provideSsnapMetricsHelperProvider.get(),
                providesMarketplaceDelegateProvider.get(), provideFileSignatureValidatorProvider.get(),
                provideClientStorePlatformProvider.get(), providesWeblabDelegateProvider.get()));
        // The bundle store wraps only the bundle file store, so the bundle file store and its
        // validator chain are built on the bundle store's first get.
        this.provideBundleStoreProvider = DoubleCheck.provider(
                () -> clientStoreModule.provideBundleStore(provideBundleFileStoreProvider.get()));
        // Worked example: the first get of the feature store builds the bundle store, then the
        // manifest store, in argument order. A FeatureStoreModule injected afterwards receives the
        // same bundle and manifest store objects this feature store was built from, because all
        // three are memoized.
        this.provideFeatureStoreProvider = DoubleCheck.provider(() -> clientStoreModule.provideFeatureStore(
                providesMarketplaceDelegateProvider.get(), provideBundleStoreProvider.get(),
                provideManifestStoreProvider.get(), provideClientStorePlatformProvider.get()));
        // Not memoized: each get makes a validator from the memoized file signature validator and
        // metrics helper. Only the feature integration file store lambda below reads it, and that
        // lambda runs once.
        this.fIFSignatureValidatorProvider = FIFSignatureValidator_Factory.create(
                provideFileSignatureValidatorProvider, provideSsnapMetricsHelperProvider);
        // Built by ssnapModule rather than clientStoreModule, this store validates with the FIF
        // signature validator instead of the file signature validator used by the manifest and
        // bundle stores. It is shared by the three FeatureIntegrationFileManager classes,
        // DebugUtils and the stage deployment experiment.
        this.provideFeatureIntegFileStoreProvider = DoubleCheck.provider(() -> ssnapModule.provideFeatureIntegFileStore(
                applicationProvider.get(), provideNetworkClientProvider.get(), provideSsnapMetricsHelperProvider.get(),
                providesMarketplaceDelegateProvider.get(), fIFSignatureValidatorProvider.get(),
                provideSsnapPlatformProvider.get(), providesWeblabDelegateProvider.get()));
        // This binding takes no inputs. In this class, an mshop FeatureIntegrationFileManager gets
        // its fields only through inject(FeatureIntegrationFileManager) below, which is a separate
        // call.
        this.provideFeatureIntegrationFileManagerProvider =
                DoubleCheck.provider(ssnapModule::provideFeatureIntegrationFileManager);
        // The MShopFeatureManager is built from the ClientStore and the mshop feature integration
        // file manager, so its first get also builds the ClientStore and the ClientStore's
        // delegate chain.
        this.provideMShopFeatureManagerProvider = DoubleCheck.provider(() -> ssnapModule.provideMShopFeatureManager(
                applicationProvider.get(), provideClientStoreProvider.get(), providesMarketplaceDelegateProvider.get(),
                provideFeatureIntegrationFileManagerProvider.get()));
        // Availability is read by the startup tasks, the React instance manager factory, the
        // cookie writer and SsnapShopKitModule, and all of them receive this one instance.
        this.provideAvailabilityProvider = DoubleCheck.provider(() -> ssnapModule.provideAvailability(
                applicationProvider.get(), provideSsnapMetricsHelperProvider.get(), provideSsnapPlatformProvider.get()));
        // A plain constructor reference with no memoization, so each get makes a new factory. Its
        // only reader in this class is the memoized ReactInstanceManagerFactory lambda below, so
        // one is made per framework.
        this.mShopReactOkHttpClientFactoryProvider = MShopReactOkHttpClientFactory::new;
        // Takes eight inputs. Worked example: the first get may build, in argument order, debug
        // settings, debuggability, the MShopFeatureManager (and with it the ClientStore), the
        // metrics helper, availability, the platform and one React OkHttp client factory.
        this.provideReactInstanceManagerFactoryProvider = DoubleCheck.provider(
                () -> ssnapModule.provideReactInstanceManagerFactory(provideDebugSettingsProvider.get(),
                        provideDebuggabilityProvider.get(), provideMShopFeatureManagerProvider.get(),
                        provideClientStoreProvider.get(), provideSsnapMetricsHelperProvider.get(),
                        provideAvailabilityProvider.get(), provideSsnapPlatformProvider.get(),
                        mShopReactOkHttpClientFactoryProvider.get()));
        // CoreManager is shared by SsnapFragmentImpl, SsnapMigrationFragment, DebugUtils and
        // SsnapDebugModule through their injections.
        this.provideCoreManagerProvider = DoubleCheck.provider(() -> ssnapModule.provideCoreManager(
                provideDebuggabilityProvider.get(), provideClientStoreProvider.get(),
                provideSsnapMetricsHelperProvider.get()));
        // These bindings take no inputs here. LaunchManager is read by getLaunchManager, by both
        // activities, by both fragments and by several modules, so one launch manager serves them
        // all.
        this.provideLaunchManagerProvider = DoubleCheck.provider(ssnapModule::provideLaunchManager);
        this.provideDebugUtilsProvider = DoubleCheck.provider(ssnapModule::provideDebugUtils);
        this.provideDataStoreProvider = DoubleCheck.provider(ssnapModule::provideDataStore);
        // Unlike most bindings, the DCM metrics helper reads two ShopKit services, so its first
        // get runs the localization and application information factories, including their module
        // initialization.
        this.provideMetricsHelperProvider = DoubleCheck.provider(() -> ssnapModule.provideMetricsHelper(
                applicationProvider.get(), providesLocalizationProvider.get(),
                providesApplicationInformationProvider.get()));
        this.provideLinkManagerImplProvider = DoubleCheck.provider(ssnapModule::provideLinkManagerImpl);
        // Built from the memoized LinkManagerImpl, so the LinkManager binding and every
        // LinkManagerImpl get are tied to the same impl object; SsnapShopKitModule receives the
        // LinkManager.
        this.provideLinkManagerProvider = DoubleCheck.provider(
                () -> ssnapModule.provideLinkManager(provideLinkManagerImplProvider.get()));
        // The cookie writer also reads localization through its ShopKit factory; in this class,
        // only CookieWriterStartupTask receives it.
        this.provideCookieWriterProvider = DoubleCheck.provider(() -> ssnapModule.provideCookieWriter(
                applicationProvider.get(), provideSsnapPlatformProvider.get(), provideAvailabilityProvider.get(),
                providesLocalizationProvider.get()));
        this.provideReactFlingGestureListenerManagerProvider =
                DoubleCheck.provider(ssnapModule::provideReactFlingGestureListenerManager);
        // One dispatcher and one EventBus per framework. DispatcherImpl injections and
        // DispatcherModule receive this same EventBus, and SSNAPEventTranslator, DispatcherModule
        // and SsnapShopKitModule receive this same dispatcher.
        this.provideDispatcherProvider = DoubleCheck.provider(ssnapModule::provideDispatcher);
        this.provideEventBusProvider = DoubleCheck.provider(ssnapModule::provideEventBus);
        // The three metric event parsers go only to MetricLoggerModule, and the first two share
        // the memoized metrics factory.
        this.provideMetricEventParserProvider = DoubleCheck.provider(
                () -> ssnapModule.provideMetricEventParser(provideMetricsFactoryProvider.get()));
        this.provideClickStreamMetricEventParserProvider = DoubleCheck.provider(
                () -> ssnapModule.provideClickStreamMetricEventParser(provideMetricsFactoryProvider.get(),
                        applicationProvider.get()));
        this.provideNexusMetricEventParserProvider = DoubleCheck.provider(ssnapModule::provideNexusMetricEventParser);
        this.provideStartupTaskRegistrationProvider =
                DoubleCheck.provider(ssnapModule::provideStartupTaskRegistration);
        // The lifecycle listener reads marketplace resources through its ShopKit factory.
        // SsnapFragmentImpl and LaunchManagerImpl injections receive this one listener.
        this.provideSsnapFeatureLifecycleListenerProvider = DoubleCheck.provider(
                () -> ssnapModule.provideSsnapFeatureLifecycleListener(provideDebuggabilityProvider.get(),
                        providesMarketplaceResourcesProvider.get()));
        this.provideWeblabRegistrationProvider = DoubleCheck.provider(ssnapModule::provideWeblabRegistration);
        // The prefetch manager factory is wrapped in DoubleCheck, so SsnapDebugModule and
        // SsnapShopKitModule share one instance.
        this.prefetchManagerImplProvider = DoubleCheck.provider(
                PrefetchManagerImpl_Factory.create(provideDebuggabilityProvider, provideSsnapMetricsHelperProvider));
        // The fragments of one framework share the record of where each feature instance was shown.
        this.featureInstanceManagerProvider = DoubleCheck.provider(FeatureInstanceManager::new);
        // The logger is shared by every SsnapFragmentImpl and MShopMetricsDelegate injection.
        this.ssnapLoggerProvider = DoubleCheck.provider(SsnapLogger::new);
    }

    /**
     * Each getter returns its provider's current value. For memoized bindings, repeated calls give
     * the same object, while getApplication, getSsnapService, getFontService, getAppInfo and
     * getLocalization go back through their providers on every call.
     */
    @Override
    public Debuggability getDebuggability() {
        return provideDebuggabilityProvider.get();
    }

    /**
     * Not memoized: each call asks SsnapApplicationProvider again.
     */
    @Override
    public Application getApplication() {
        return applicationProvider.get();
    }

    @Override
    public DebugSettings getDebugSettings() {
        return provideDebugSettingsProvider.get();
    }

    /**
     * Each call reruns the ShopKit SsnapService factory, so its module-initializer step comes
     * before the service is read every time.
     */
    @Override
    public SsnapService getSsnapService() {
        return providesSsnapServiceProvider.get();
    }

    @Override
    public LaunchManager getLaunchManager() {
        return provideLaunchManagerProvider.get();
    }

    @Override
    public MShopFeatureManager getMShopFeatureManager() {
        return provideMShopFeatureManagerProvider.get();
    }

    /**
     * Returns the OptionalService wrapper itself, again from the unmemoized factory.
     */
    @Override
    public OptionalService<FontService> getFontService() {
        return providesOptionalFontServiceProvider.get();
    }

    @Override
    public SsnapPlatform getSsnapPlatform() {
        return provideSsnapPlatformProvider.get();
    }

    @Override
    public SsnapMetricsHelper getSsnapMetricsHelper() {
        return provideSsnapMetricsHelperProvider.get();
    }

    @Override
    public Availability getAvailability() {
        return provideAvailabilityProvider.get();
    }

    @Override
    public ApplicationInformation getAppInfo() {
        return providesApplicationInformationProvider.get();
    }

    @Override
    public Localization getLocalization() {
        return providesLocalizationProvider.get();
    }

    /**
     * Each inject call makes a fresh MembersInjector from the providers and applies it at once;
     * nothing is kept between calls except what the providers memoize. The arguments follow each
     * injector's own create signature, so their order varies from method to method.
     */
    @Override
    public void inject(final SsnapActivity activity) {
        SsnapActivity_MembersInjector.create(provideLaunchManagerProvider, provideSsnapMetricsHelperProvider)
                .injectMembers(activity);
    }

    /**
     * SsnapFragmentImpl is the only fragment given the feature instance manager, the lifecycle
     * listener and the logger; SsnapMigrationFragment gets the fling gesture manager and
     * marketplace resources instead.
     */
    @Override
    public void inject(final SsnapFragmentImpl fragment) {
        SsnapFragmentImpl_MembersInjector.create(provideCoreManagerProvider, provideLaunchManagerProvider,
                provideDebuggabilityProvider, provideClientStoreProvider, provideSsnapMetricsHelperProvider,
                featureInstanceManagerProvider, provideSsnapFeatureLifecycleListenerProvider, ssnapLoggerProvider)
                .injectMembers(fragment);
    }

    /**
     * Receives the same two bindings as SsnapActivity, so both activity classes share one launch
     * manager and one metrics helper.
     */
    @Override
    public void inject(final SsnapMigrationActivity activity) {
        SsnapMigrationActivity_MembersInjector.create(provideLaunchManagerProvider, provideSsnapMetricsHelperProvider)
                .injectMembers(activity);
    }

    @Override
    public void inject(final SsnapMigrationFragment fragment) {
        SsnapMigrationFragment_MembersInjector.create(provideCoreManagerProvider, provideLaunchManagerProvider,
                provideDebuggabilityProvider, provideClientStoreProvider, provideSsnapMetricsHelperProvider,
                provideReactFlingGestureListenerManagerProvider, providesMarketplaceResourcesProvider)
                .injectMembers(fragment);
    }

    /**
     * DispatcherImpl receives only the EventBus. Because that binding is memoized, every
     * DispatcherImpl injected by this framework shares the bus with DispatcherModule.
     */
    @Override
    public void inject(final DispatcherImpl dispatcher) {
        DispatcherImpl_MembersInjector.create(provideEventBusProvider).injectMembers(dispatcher);
    }

    /**
     * LaunchManagerImpl receives eight bindings, including the React instance manager factory and
     * the ClientStore, so any of these that the injector reads at injection time may trigger their
     * first builds.
     */
    @Override
    public void inject(final LaunchManagerImpl launchManager) {
        LaunchManagerImpl_MembersInjector.create(provideMShopFeatureManagerProvider, provideSsnapMetricsHelperProvider,
                provideDebugSettingsProvider, provideDebugUtilsProvider, provideDebuggabilityProvider,
                provideReactInstanceManagerFactoryProvider, provideClientStoreProvider,
                provideSsnapFeatureLifecycleListenerProvider).injectMembers(launchManager);
    }

    @Override
    public void inject(final StagedDeploymentManifestManager stagedDeploymentManifestManager) {
        // Its dependencies come through its constructor.
        MembersInjectors.<StagedDeploymentManifestManager>noOp().injectMembers(stagedDeploymentManifestManager);
    }

    /**
     * A no-op injector: the instance is left unchanged and receives nothing from this graph.
     */
    @Override
    public void inject(final FileSignatureValidatorImpl fileSignatureValidatorImpl) {
        MembersInjectors.<FileSignatureValidatorImpl>noOp().injectMembers(fileSignatureValidatorImpl);
    }

    /**
     * DebugUtils receives the certificate, signature, feature integration file and feature stores,
     * together with CoreManager and the React factory. These are the same store objects that the
     * validators and file managers use.
     */
    @Override
    public void inject(final DebugUtils debugUtils) {
        DebugUtils_MembersInjector.create(provideFeatureManagerProvider, provideReactInstanceManagerFactoryProvider,
                provideCertificateStoreProvider, provideSignatureStoreProvider, provideFeatureIntegFileStoreProvider,
                provideFeatureStoreProvider, provideCoreManagerProvider, provideFeatureIntegrationFileManagerProvider)
                .injectMembers(debugUtils);
    }

    @Override
    public void inject(final SSNAPEventTranslator ssnapEventTranslator) {
        SSNAPEventTranslator_MembersInjector.create(provideDispatcherProvider).injectMembers(ssnapEventTranslator);
    }

    /**
     * Only the crash helper reads the FireDeviceContextService, and it is handed the unmemoized
     * ShopKit provider.
     */
    @Override
    public void inject(final MShopCrashDetectionHelper mShopCrashDetectionHelper) {
        MShopCrashDetectionHelper_MembersInjector.create(providesFireDeviceContextServiceProvider)
                .injectMembers(mShopCrashDetectionHelper);
    }

    @Override
    public void inject(final ReactExceptionHandler reactExceptionHandler) {
        ReactExceptionHandler_MembersInjector.create(provideSsnapMetricsHelperProvider)
                .injectMembers(reactExceptionHandler);
    }

    /**
     * Core takes the same React instance manager factory that LaunchManagerImpl and both warming
     * tasks receive.
     */
    @Override
    public void inject(final Core core) {
        Core_MembersInjector.create(provideReactInstanceManagerFactoryProvider, provideSsnapMetricsHelperProvider,
                provideDebuggabilityProvider).injectMembers(core);
    }

    /**
     * LinkManagerImpl is handed the application provider itself, which is not memoized, plus the
     * MShopFeatureManager and launch manager singletons.
     */
    @Override
    public void inject(final LinkManagerImpl linkManager) {
        LinkManagerImpl_MembersInjector.create(applicationProvider, provideMShopFeatureManagerProvider,
                provideLaunchManagerProvider).injectMembers(linkManager);
    }

    @Override
    public void inject(final AppInfoModule appInfoModule) {
        AppInfoModule_MembersInjector.create(provideSsnapPlatformProvider).injectMembers(appInfoModule);
    }

    /**
     * AppNavigationModule shares the feature instance manager with SsnapFragmentImpl, so
     * navigation code and fragments work on the same FeatureInstanceManager object.
     */
    @Override
    public void inject(final AppNavigationModule appNavigationModule) {
        AppNavigationModule_MembersInjector.create(featureInstanceManagerProvider, provideSsnapMetricsHelperProvider,
                provideLaunchManagerProvider).injectMembers(appNavigationModule);
    }

    @Override
    public void inject(final DispatcherModule dispatcherModule) {
        DispatcherModule_MembersInjector.create(provideEventBusProvider, provideDispatcherProvider)
                .injectMembers(dispatcherModule);
    }

    @Override
    public void inject(final EnvironmentModule environmentModule) {
        EnvironmentModule_MembersInjector.create(providesApplicationInformationProvider, provideDebuggabilityProvider)
                .injectMembers(environmentModule);
    }

    /**
     * FeatureStoreModule receives the feature store and, separately, the bundle and manifest
     * stores it was built from; all are memoized, so they are the same objects.
     */
    @Override
    public void inject(final FeatureStoreModule featureStoreModule) {
        FeatureStoreModule_MembersInjector.create(provideFeatureStoreProvider, provideFeatureManagerProvider,
                provideSsnapMetricsHelperProvider, provideBundleStoreProvider, provideManifestStoreProvider,
                provideDebuggabilityProvider, provideDebugSettingsProvider).injectMembers(featureStoreModule);
    }

    /**
     * MetricLoggerModule is the only consumer of the three metric event parsers, and it also
     * receives the metrics factory they were built from.
     */
    @Override
    public void inject(final MetricLoggerModule metricLoggerModule) {
        MetricLoggerModule_MembersInjector.create(provideMetricsFactoryProvider, provideMetricEventParserProvider,
                provideClickStreamMetricEventParserProvider, provideNexusMetricEventParserProvider,
                provideDebuggabilityProvider, provideSsnapMetricsHelperProvider).injectMembers(metricLoggerModule);
    }

    /**
     * MetricModule gets the DCM metrics helper, not SsnapMetricsHelper.
     */
    @Override
    public void inject(final MetricModule metricModule) {
        MetricModule_MembersInjector.create(provideMetricsHelperProvider).injectMembers(metricModule);
    }

    /**
     * SsnapDebugModule gets the mshop file manager and the prefetch manager singleton.
     */
    @Override
    public void inject(final SsnapDebugModule ssnapDebugModule) {
        SsnapDebugModule_MembersInjector.create(provideCoreManagerProvider, provideSsnapMetricsHelperProvider,
                provideDebugSettingsProvider, provideDebugUtilsProvider, provideLaunchManagerProvider,
                provideFeatureIntegrationFileManagerProvider, prefetchManagerImplProvider)
                .injectMembers(ssnapDebugModule);
    }

    @Override
    public void inject(final SsnapReactPackage ssnapReactPackage) {
        SsnapReactPackage_MembersInjector.create(provideDebuggabilityProvider).injectMembers(ssnapReactPackage);
    }

    @Override
    public void inject(final FlingRegion flingRegion) {
        FlingRegion_MembersInjector.create(provideReactFlingGestureListenerManagerProvider).injectMembers(flingRegion);
    }

    /**
     * The developer hooks delegate injected here receives debuggability and debug settings, the
     * same singletons that built the memoized DeveloperHooksDelegate binding.
     */
    @Override
    public void inject(final MShopDeveloperHooksDelegate mShopDeveloperHooksDelegate) {
        MShopDeveloperHooksDelegate_MembersInjector.create(provideDebuggabilityProvider, provideDebugSettingsProvider)
                .injectMembers(mShopDeveloperHooksDelegate);
    }

    /**
     * The marketplace delegate receives localization through the unmemoized ShopKit factory.
     */
    @Override
    public void inject(final MShopMarketplaceDelegate mShopMarketplaceDelegate) {
        MShopMarketplaceDelegate_MembersInjector.create(providesLocalizationProvider)
                .injectMembers(mShopMarketplaceDelegate);
    }

    @Override
    public void inject(final MShopMetricsDelegate mShopMetricsDelegate) {
        MShopMetricsDelegate_MembersInjector.create(ssnapLoggerProvider).injectMembers(mShopMetricsDelegate);
    }

    @Override
    public void inject(final FIFLaunchMetricLogger fifLaunchMetricLogger) {
        FIFLaunchMetricLogger_MembersInjector.create(applicationProvider, provideFeatureIntegrationFileManagerProvider,
                provideSsnapMetricsHelperProvider).injectMembers(fifLaunchMetricLogger);
    }

    /**
     * The mshop FeatureIntegrationFileManager receives the feature integration file store, the
     * MShopFeatureManager and weblab registration. The MShopFeatureManager binding was itself
     * built from the mshop file manager binding.
     */
    @Override
    public void inject(final FeatureIntegrationFileManager fileManager) {
        FeatureIntegrationFileManager_MembersInjector.create(provideFeatureIntegFileStoreProvider,
                provideMShopFeatureManagerProvider, provideWeblabRegistrationProvider, provideSsnapMetricsHelperProvider,
                provideSsnapPlatformProvider, provideDebugSettingsProvider).injectMembers(fileManager);
    }

    /**
     * Also a no-op: this framework supplies nothing to the instance.
     */
    @Override
    public void inject(final AbsFeatureConfigImpl featureConfig) {
        MembersInjectors.<AbsFeatureConfigImpl>noOp().injectMembers(featureConfig);
    }

    @Override
    public void inject(final MShopUserAgentNetworkInterceptor interceptor) {
        MShopUserAgentNetworkInterceptor_MembersInjector.create(providesApplicationInformationProvider)
                .injectMembers(interceptor);
    }

    @Override
    public void inject(final RetryNetworkInterceptor retryNetworkInterceptor) {
        RetryNetworkInterceptor_MembersInjector.create(provideSsnapMetricsHelperProvider)
                .injectMembers(retryNetworkInterceptor);
    }

    /**
     * SsnapShopKitModule takes eleven bindings, more than any other class here, including the
     * ShopKit EventCenter and the prefetch manager.
     */
    @Override
    public void inject(final SsnapShopKitModule ssnapShopKitModule) {
        SsnapShopKitModule_MembersInjector.create(applicationProvider, provideAvailabilityProvider,
                provideDebuggabilityProvider, provideLaunchManagerProvider, provideLinkManagerProvider,
                provideDispatcherProvider, provideSsnapPlatformProvider, provideStartupTaskRegistrationProvider,
                provideWeblabRegistrationProvider, providesEventCenterProvider, prefetchManagerImplProvider)
                .injectMembers(ssnapShopKitModule);
    }

    /**
     * Also a no-op; AbsApplicationDomainPingTask gets nothing from this graph.
     */
    @Override
    public void inject(final AbsApplicationDomainPingTask pingTask) {
        MembersInjectors.<AbsApplicationDomainPingTask>noOp().injectMembers(pingTask);
    }

    /**
     * The top-level CleanStoresStartupTask and the staged-task variant receive the same four
     * bindings, but their injectors take them in different orders: here ClientStore comes before
     * DataStore, and in the staged variant it comes after. The differing types let the compiler
     * catch a swap.
     */
    @Override
    public void inject(final CleanStoresStartupTask cleanStoresStartupTask) {
        CleanStoresStartupTask_MembersInjector.create(provideAvailabilityProvider, provideClientStoreProvider,
                provideDataStoreProvider, provideSsnapPlatformProvider).injectMembers(cleanStoresStartupTask);
    }

    @Override
    public void inject(final CookieWriterStartupTask cookieWriterStartupTask) {
        CookieWriterStartupTask_MembersInjector.create(provideCookieWriterProvider)
                .injectMembers(cookieWriterStartupTask);
    }

    /**
     * Receives the same three bindings, in the same order, as the staged
     * FetchFeatureIntegrationFileStartupTask.
     */
    @Override
    public void inject(final FetchFeatureIntegrationFileStartupTask fetchFeatureIntegrationFileStartupTask) {
        FetchFeatureIntegrationFileStartupTask_MembersInjector.create(provideFeatureIntegrationFileManagerProvider,
                provideDebugSettingsProvider, provideDebuggabilityProvider)
                .injectMembers(fetchFeatureIntegrationFileStartupTask);
    }

    @Override
    public void inject(final StartupTasksRegistration startupTasksRegistration) {
        StartupTasksRegistration_MembersInjector.create(provideDebuggabilityProvider, provideSsnapMetricsHelperProvider,
                provideAvailabilityProvider).injectMembers(startupTasksRegistration);
    }

    @Override
    public void inject(final WarmingStartupTask warmingStartupTask) {
        WarmingStartupTask_MembersInjector.create(provideAvailabilityProvider,
                provideReactInstanceManagerFactoryProvider).injectMembers(warmingStartupTask);
    }

    /**
     * DataStore receives the unmemoized application provider.
     */
    @Override
    public void inject(final DataStore dataStore) {
        DataStore_MembersInjector.create(applicationProvider).injectMembers(dataStore);
    }

    /**
     * Weblab registration gets the mshop feature integration file manager, while the same-named
     * fif and weblab classes are injected separately below.
     */
    @Override
    public void inject(final WeblabRegistration weblabRegistration) {
        WeblabRegistration_MembersInjector.create(provideFeatureIntegrationFileManagerProvider,
                provideSsnapMetricsHelperProvider, provideDebuggabilityProvider).injectMembers(weblabRegistration);
    }

    @Override
    public void inject(final SsnapCacheBustingUtility ssnapCacheBustingUtility) {
        SsnapCacheBustingUtility_MembersInjector.create(provideClientStoreProvider)
                .injectMembers(ssnapCacheBustingUtility);
    }

    @Override
    public void inject(final SsnapCacheBustingClient ssnapCacheBustingClient) {
        SsnapCacheBustingClient_MembersInjector.create(provideSsnapMetricsHelperProvider)
                .injectMembers(ssnapCacheBustingClient);
    }

    /**
     * The cache-busting manager shares the ClientStore and the mshop file manager with the rest of
     * the graph.
     */
    @Override
    public void inject(final SsnapCacheBustingManager ssnapCacheBustingManager) {
        SsnapCacheBustingManager_MembersInjector.create(provideClientStoreProvider,
                provideFeatureIntegrationFileManagerProvider, provideSsnapMetricsHelperProvider)
                .injectMembers(ssnapCacheBustingManager);
    }

    /**
     * The cache-busting request and client both read the shared metrics helper, and only the
     * request also reads debuggability.
     */
    @Override
    public void inject(final SsnapCacheBustingRequest ssnapCacheBustingRequest) {
        SsnapCacheBustingRequest_MembersInjector.create(provideSsnapMetricsHelperProvider, provideDebuggabilityProvider)
                .injectMembers(ssnapCacheBustingRequest);
    }

    /**
     * The fif file manager gets the fif FeatureManager, which holds the fifFileManagerProvider
     * instance. If that same instance is passed here, the manager it receives already references
     * it. No cycle arises, because that file manager was built without injection.
     */
    @Override
    public void inject(final com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager fileManager) {
        com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager_MembersInjector.create(
                provideFeatureIntegFileStoreProvider, fifFeatureManagerProvider, provideWeblabRegistrationProvider,
                provideSsnapMetricsHelperProvider, provideSsnapPlatformProvider).injectMembers(fileManager);
    }

    /**
     * The weblab variant gets no feature manager. It reads application information, the
     * application, debuggability, the platform, metrics and the feature integration file store.
     */
    @Override
    public void inject(final com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager fileManager) {
        com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager_MembersInjector.create(
                providesApplicationInformationProvider, applicationProvider, provideDebuggabilityProvider,
                provideSsnapPlatformProvider, provideSsnapMetricsHelperProvider, provideFeatureIntegFileStoreProvider)
                .injectMembers(fileManager);
    }

    @Override
    public void inject(final FeatureProfile featureProfile) {
        // FeatureProfile reads debug settings, availability and the metrics helper, all of which
        // are framework singletons.
        FeatureProfile_MembersInjector.create(provideDebugSettingsProvider, provideAvailabilityProvider,
                provideSsnapMetricsHelperProvider).injectMembers(featureProfile);
    }

    /**
     * This is the only place in this class where weblabFileManagerProvider is used.
     */
    @Override
    public void inject(final SsnapStageDeploymentExperiment stageDeploymentExperiment) {
        SsnapStageDeploymentExperiment_MembersInjector.create(weblabFileManagerProvider,
                provideSsnapMetricsHelperProvider, providesLocalizationProvider, provideFeatureIntegFileStoreProvider)
                .injectMembers(stageDeploymentExperiment);
    }

    @Override
    public void inject(final SSNAPOnReadyForUserInteractionStagedTask stagedTask) {
        SSNAPOnReadyForUserInteractionStagedTask_MembersInjector.create(provideSsnapMetricsHelperProvider)
                .injectMembers(stagedTask);
    }

    /**
     * Receives the same two bindings as the top-level WarmingStartupTask.
     */
    @Override
    public void inject(final SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask warmingStartupTask) {
        SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector.create(provideAvailabilityProvider,
                provideReactInstanceManagerFactoryProvider).injectMembers(warmingStartupTask);
    }

    @Override
    public void inject(final SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask cleanStoresStartupTask) {
        SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector.create(
                provideAvailabilityProvider, provideDataStoreProvider, provideClientStoreProvider,
                provideSsnapPlatformProvider).injectMembers(cleanStoresStartupTask);
    }

    /**
     * Receives the same bindings, in the same order, as the top-level
     * FetchFeatureIntegrationFileStartupTask, so both variants get the same mshop file manager.
     */
    @Override
    public void inject(final SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask fetchTask) {
        SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector.create(
                provideFeatureIntegrationFileManagerProvider, provideDebugSettingsProvider, provideDebuggabilityProvider)
                .injectMembers(fetchTask);
    }

    /**
     * SsnapInitializerImpl shares the weblab registration singleton with SsnapShopKitModule and
     * the mshop FeatureIntegrationFileManager.
     */
    @Override
    public void inject(final SsnapInitializerImpl ssnapInitializer) {
        SsnapInitializerImpl_MembersInjector.create(provideAvailabilityProvider, provideDebuggabilityProvider,
                provideWeblabRegistrationProvider).injectMembers(ssnapInitializer);
    }

    /**
     * ExtendedMainReactPackage receives only application information, through its ShopKit factory.
     */
    @Override
    public void inject(final ExtendedMainReactPackage extendedMainReactPackage) {
        ExtendedMainReactPackage_MembersInjector.create(providesApplicationInformationProvider)
                .injectMembers(extendedMainReactPackage);
    }
}
