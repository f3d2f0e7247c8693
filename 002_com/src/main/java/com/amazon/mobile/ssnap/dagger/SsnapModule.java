/*
 * Declares how the SSNAP object graph is built for Dagger. Each @Provides method turns its
 * injected parameters into one object, and @Singleton makes a component that installs this module
 * create that object once and hand the same instance to every consumer. Dagger derives the
 * construction order from the parameter lists: ClientStore and SsnapMetricsHelper exist before
 * CoreManagerImpl, and MShopFeatureManager, Availability and the OkHttp client factory exist
 * before ReactInstanceManagerFactory. SsnapPlatform supplies the application name and SSNAP
 * version to ClientStore, both FileStores and ClientStorePlatform. The two FileStore bindings
 * share one type and are told apart only by @Named.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;
import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mobile.ssnap.R;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.dagger.ClientStoreModule;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStoreImpl;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.internal.core.CoreManagerImpl;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.linking.LinkManagerImpl;
import com.amazon.mobile.ssnap.metrics.ClickStreamMetricEventParser;
import com.amazon.mobile.ssnap.metrics.DcmMetricsHelper;
import com.amazon.mobile.ssnap.metrics.MetricEventParser;
import com.amazon.mobile.ssnap.metrics.NexusMetricEventParser;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.fling.ReactFlingGestureListenerManager;
import com.amazon.mobile.ssnap.mshop.delegate.MShopSsnapFeatureLifecycleListenerImpl;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFSignatureValidator;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.CookieWriter;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import dagger.Provides;

import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Including ClientStoreModule adds its bindings to any component that lists this module. If one
 * type with the same qualifier were bound both here and there, the component would fail to build
 * with a duplicate binding.
 */
@dagger.Module(includes = {ClientStoreModule.class})
public class SsnapModule {

    // Binds the LaunchManager interface to a LaunchManagerImpl built with no arguments, so every
    // LaunchManager injection shares one object.
    @Singleton
    @Provides
    public LaunchManager provideLaunchManager() {
        return new LaunchManagerImpl();
    }

    // CoreManagerImpl receives the shared Debuggability, ClientStore and SsnapMetricsHelper
    // singletons, so it sees the same debug state and store as every other consumer of those
    // types.
    @Singleton
    @Provides
    public CoreManager provideCoreManager(final Debuggability debuggability, final ClientStore clientStore,
                                          final SsnapMetricsHelper ssnapMetricsHelper) {
        return new CoreManagerImpl(debuggability, clientStore, ssnapMetricsHelper);
    }

    // Debuggability, DebugSettings and DebugUtils are each built once with no arguments.
    // Debuggability and DebugSettings are later fed to ReactInstanceManagerFactory and
    // CoreManagerImpl.
    @Singleton
    @Provides
    public Debuggability provideDebuggability() {
        return new Debuggability();
    }

    @Singleton
    @Provides
    public DebugSettings provideDebugSettings() {
        return new DebugSettings();
    }

    @Singleton
    @Provides
    public DebugUtils provideDebugUtils() {
        return new DebugUtils();
    }

    // FeatureManager wraps the DeveloperHooks singleton from provideDeveloperHooks, so it depends
    // indirectly on DeveloperHooksDelegate.
    @Singleton
    @Provides
    public FeatureManager provideFeatureManager(final DeveloperHooks developerHooks) {
        return new FeatureManager(developerHooks);
    }

    @Singleton
    @Provides
    public MShopFeatureManager provideMShopFeatureManager(final Application application,
                                                   final ClientStore clientStore,
                                                   final MarketplaceDelegate marketplaceDelegate,
                                                   final FeatureIntegrationFileManager fileManager) {

        // Reads the allow list of feature names from a string-array resource. Arrays.asList wraps
        // that array in a fixed-size list, so names cannot be added to or removed from it. A
        // resource with two names gives a list of size 2 in resource order, and an empty resource
        // gives an empty list.
        String[] prefetchFeatureAllowList = application.getResources().getStringArray(R.array.prefetch_featureName_whitelist);
        return new MShopFeatureManager(clientStore, marketplaceDelegate, fileManager, Arrays.asList(prefetchFeatureAllowList));
    }

    @Singleton
    @Provides
    public DataStore provideDataStore() {
        // Every DataStore consumer shares this one instance, which is built with the fixed name
        // "SSNAP".
        return new DataStore("SSNAP");
    }

    @Singleton
    @Provides
    public SsnapPlatform provideSsnapPlatform() {
        return new SsnapPlatform();
    }

    /**
     * Provides the legacy DCM metrics helper.
     *
     * @param application Application reference
     * @param localization Localization service reference
     * @param applicationInformation Application information service reference
     * @return the DcmMetrics helper object
     */
    @Deprecated
    @Singleton
    @Provides
    public DcmMetricsHelper provideMetricsHelper(final Application application, final Localization localization,
                                          final ApplicationInformation applicationInformation) {
        // Builds the helper on the metrics factory that DcmUtil derives from the application. That
        // factory is separate from the MetricsFactory bound by provideMetricsFactory.
        return new DcmMetricsHelper(DcmUtil.getDcmMetricsFactory(application), localization, application, applicationInformation);
    }

    @Singleton
    @Provides
    public SsnapMetricsHelper provideSsnapMetricsHelper(final MetricsDelegate metricsDelegate,
                                                 final MarketplaceDelegate marketplaceDelegate,
                                                 final Application application) {
        // SsnapMetricsHelper is the helper that CoreManagerImpl, Availability, both FileStores and
        // ReactInstanceManagerFactory receive.
        return new SsnapMetricsHelper(metricsDelegate, marketplaceDelegate, application);
    }

    @Singleton
    @Provides
    @Named("FeatureIntegFileStore")
    public FileStore provideFeatureIntegFileStore(final Application application,
                                           final OkHttpClient httpClient,
                                           final SsnapMetricsHelper metricsHelper,
                                           final MarketplaceDelegate marketDelegate,
                                           final FIFSignatureValidator signatureValidator,
                                           final SsnapPlatform platform,
                                           final WeblabDelegate weblabDelegate) {
        // Files live in the app-private directory "ssnap-feature-integ-file-store", which getDir
        // creates if it is absent, and the store is given FIFSignatureValidator as its validator.
        // Its ClientStorePlatform is built from the same two SsnapPlatform values as
        // provideClientStorePlatform, but it is a separate object.
        return new FileStoreImpl(application,
                                 httpClient,
                                 metricsHelper,
                                 marketDelegate,
                                 application.getDir("ssnap-feature-integ-file-store", Context.MODE_PRIVATE),
                                 signatureValidator,
                                 new ClientStorePlatform(platform.getApplicationName(), platform.getSsnapVersion()),
                                 weblabDelegate);
    }


    @Singleton
    @Provides
    @Named("PermissionFileStore")
    public FileStore providePermissionFileStore(final Application application,
                                         final OkHttpClient httpClient,
                                         final SsnapMetricsHelper metricsHelper,
                                         final MarketplaceDelegate marketDelegate,
                                         final SsnapPlatform platform,
                                         final WeblabDelegate weblabDelegate) {
        // Differs from the feature-integration store only in its directory,
        // "permission-file-store", and in passing FileSignatureValidator.NO_OP as its validator.
        // The separate directories keep the two stores' files apart.
        return new FileStoreImpl(application,
                                 httpClient,
                                 metricsHelper,
                                 marketDelegate,
                                 application.getDir("permission-file-store", Context.MODE_PRIVATE),
                                 FileSignatureValidator.NO_OP,
                                 new ClientStorePlatform(platform.getApplicationName(), platform.getSsnapVersion()),
                                 weblabDelegate);
    }

    @Singleton
    @Provides
    public LinkManagerImpl provideLinkManagerImpl() {
        return new LinkManagerImpl();
    }

    @Singleton
    @Provides
    public Availability provideAvailability(final Application application,
                                     final SsnapMetricsHelper metricsHelper,
                                     final SsnapPlatform plat) {
        // Availability is built from the shared SsnapMetricsHelper and SsnapPlatform.
        // ReactInstanceManagerFactory and CookieWriter then receive this one instance.
        return new Availability(application, metricsHelper, plat);
    }

    @Singleton
    @Provides
    public ReactInstanceManagerFactory provideReactInstanceManagerFactory(DebugSettings debugSettings,
                                                             Debuggability debuggability,
                                                             MShopFeatureManager mShopFeatureManager,
                                                             ClientStore clientStore,
                                                             SsnapMetricsHelper dcmMetricsHelper,
                                                             Availability availability,
                                                             SsnapPlatform platform,
                                                             MShopReactOkHttpClientFactory mShopReactOkHttpClientFactory) {
        // The parameter named dcmMetricsHelper is filled from the SsnapMetricsHelper binding, not
        // from provideMetricsHelper's DcmMetricsHelper, because Dagger matches parameters by type.
        return new ReactInstanceManagerFactory(debugSettings, debuggability, mShopFeatureManager, clientStore, dcmMetricsHelper, availability, platform, mShopReactOkHttpClientFactory);
    }

    @Singleton
    @Provides
    public CookieWriter provideCookieWriter(final Application application,
                                     final SsnapPlatform platform,
                                     final Availability avail,
                                     final Localization loc) {
        // CookieWriter combines the application, SsnapPlatform, the shared Availability and the
        // Localization service.
        return new CookieWriter(application, platform, avail, loc);
    }

    @Singleton
    @Provides
    public ReactFlingGestureListenerManager provideReactFlingGestureListenerManager() {
        return new ReactFlingGestureListenerManager();
    }

    @Singleton
    @Provides
    public DispatcherImpl provideDispatcher() {
        return new DispatcherImpl();
    }

    @Singleton
    @Provides
    public EventBus provideEventBus() {
        // AsyncEventBus delivers each posted event to its subscribers on threads of a cached pool.
        // post therefore returns without waiting for handlers, and handlers run off the posting
        // thread. The pool starts threads on demand and reuses idle ones.
        return new AsyncEventBus(Executors.newCachedThreadPool());
    }

    @Singleton
    @Provides
    public MetricsFactory provideMetricsFactory(Application application) {
        // Obtained through AndroidMetricsFactoryImpl.getInstance rather than constructed.
        // MetricEventParser and ClickStreamMetricEventParser both receive this same
        // MetricsFactory.
        return AndroidMetricsFactoryImpl.getInstance(application);
    }

    @Singleton
    @Provides
    public MetricEventParser provideMetricEventParser(MetricsFactory metricsFactory) {
        return new MetricEventParser(metricsFactory);
    }

    @Singleton
    @Provides
    public ClickStreamMetricEventParser provideClickStreamMetricEventParser(MetricsFactory metricsFactory, Application application) {
        return new ClickStreamMetricEventParser(metricsFactory, application);
    }

    @Singleton
    @Provides
    public NexusMetricEventParser provideNexusMetricEventParser() {
        return new NexusMetricEventParser();
    }

    @Singleton
    @Provides
    public StartupTasksRegistration provideStartupTaskRegistration() {
        return new StartupTasksRegistration();
    }

    @Singleton
    @Provides
    public FeatureIntegrationFileManager provideFeatureIntegrationFileManager(){
        return new FeatureIntegrationFileManager();
    }

    @Singleton
    @Provides
    public SsnapFeatureLifecycleListener provideSsnapFeatureLifecycleListener(Debuggability debuggability, MarketplaceResources marketplaceResources){
        // Binds the SsnapFeatureLifecycleListener interface to
        // MShopSsnapFeatureLifecycleListenerImpl, built on the shared Debuggability and the
        // MarketplaceResources service.
        return new MShopSsnapFeatureLifecycleListenerImpl(debuggability, marketplaceResources);
    }

    @Singleton
    @Provides
    public ClientStorePlatform provideClientStorePlatform(final SsnapPlatform platform) {
        // Built from the same application name and SSNAP version that provideClientStore passes to
        // the ClientStore builder.
        return new ClientStorePlatform(platform.getApplicationName(), platform.getSsnapVersion());
    }

    @Singleton
    @Provides
    public WeblabRegistration provideWeblabRegistration(){
        return new WeblabRegistration();
    }

    @Singleton
    @Provides
    public DeveloperHooks provideDeveloperHooks(final DeveloperHooksDelegate delegate) {
        // DeveloperHooks wraps the same DeveloperHooksDelegate instance that provideClientStore
        // passes to the builder.
        return new DeveloperHooks(delegate);
    }

    @Singleton
    @Provides
    public ClientStore provideClientStore(final DeveloperHooksDelegate developerHooksDelegate,
                                   final MetricsDelegate metricsDelegate,
                                   final WeblabDelegate weblabDelegate,
                                   final MarketplaceDelegate mktPlaceDelegate,
                                   final Application application,
                                   final SsnapPlatform ssnapPlatform) {
        // appName and platformVersion come from SsnapPlatform. The Application and the four
        // delegates are passed through unchanged, and build() assembles the store.
        return ClientStore.builder()
                .appName(ssnapPlatform.getApplicationName())
                .platformVersion(ssnapPlatform.getSsnapVersion())
                .androidApplication(application)
                .developerHooksDelegate(developerHooksDelegate)
                .weblabDelegate(weblabDelegate)
                .metricsDelegate(metricsDelegate)
                .marketplaceDelegate(mktPlaceDelegate)
                .build();
    }

    @Singleton
    @Provides
    public LinkManager provideLinkManager(LinkManagerImpl implementation) {
        // Returns the injected instance unchanged, so LinkManager and LinkManagerImpl requests
        // both reach the one LinkManagerImpl singleton rather than two objects.
        return implementation;
    }

}
