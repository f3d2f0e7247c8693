/*
 * Declares the entry points of the SSNAP graph: one void inject method for each class whose
 * instances are made outside the graph, and getters for the bindings that such code reads
 * directly. Java picks an inject overload by the argument's static type, so an object passed as a
 * supertype only gets that supertype's injected members. Code must call inject on an instance
 * before reading any of its injected fields, because until then those fields keep their default
 * values.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl;
import com.amazon.mobile.ssnap.api.SsnapServiceImpl;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;
import com.amazon.mobile.ssnap.canary.SsnapCanaryExecutor;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.linking.LinkManagerImpl;
import com.amazon.mobile.ssnap.metrics.MShopMetricsDelegate;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.AppInfoModule;
import com.amazon.mobile.ssnap.modules.AppNavigationModule;
import com.amazon.mobile.ssnap.modules.DispatcherModule;
import com.amazon.mobile.ssnap.modules.EnvironmentModule;
import com.amazon.mobile.ssnap.modules.FeatureStoreModule;
import com.amazon.mobile.ssnap.modules.MetricLoggerModule;
import com.amazon.mobile.ssnap.modules.MetricModule;
import com.amazon.mobile.ssnap.modules.SsnapDebugModule;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage;
import com.amazon.mobile.ssnap.modules.TracerModule;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

/**
 * The stand-alone object graph of SSNAP, as {@link DaggerSsnapComponent} builds it: the injections of
 * the classes that Dagger does not make, and the bindings that code outside the graph reads.
 */
public interface SsnapComponent {
    /**
     * Each overload serves one concrete class and there is no inject(Object) fallback, so any new
     * class that needs fields from the graph needs its own line here.
     */
    void inject(AppInfoModule instance);

    void inject(Core instance);

    void inject(DataStore instance);

    void inject(DebugUtils instance);

    void inject(FeatureStoreModule instance);

    void inject(FIFLaunchMetricLogger instance);

    /**
     * LaunchManagerImpl is filled through inject, while getLaunchManager below returns the
     * LaunchManager binding; this interface does not say whether the two are the same object.
     */
    void inject(LaunchManagerImpl instance);

    void inject(LinkManagerImpl instance);

    void inject(StagedDeploymentManifestManager instance);

    void inject(MetricModule instance);

    void inject(MShopCrashDetectionHelper instance);

    void inject(MShopUserAgentNetworkInterceptor instance);

    void inject(ReactExceptionHandler instance);

    void inject(SsnapDebugModule instance);

    /**
     * SsnapFragmentImpl is the only fragment class listed, and no activity class has an overload
     * in this component.
     */
    void inject(SsnapFragmentImpl instance);

    void inject(SsnapReactPackage instance);

    void inject(AppNavigationModule instance);

    void inject(RetryNetworkInterceptor instance);

    void inject(DispatcherImpl instance);

    void inject(DispatcherModule instance);

    void inject(EnvironmentModule instance);

    void inject(MetricLoggerModule instance);

    /**
     * FeatureIntegrationFileManager can be filled through inject and can also be read back as a
     * binding through getFeatureIntegrationFileManager.
     */
    void inject(FeatureIntegrationFileManager instance);

    void inject(WeblabRegistration instance);

    void inject(SSNAPEventTranslator instance);

    void inject(SsnapCanaryExecutor instance);

    void inject(SsnapServiceImpl instance);

    void inject(SsnapInitializerImpl instance);

    void inject(SsnapCacheBustingClient instance);

    void inject(SsnapCacheBustingRequest instance);

    void inject(SsnapCacheBustingManager instance);

    /**
     * The staged task and each of its three nested startup tasks need separate overloads, because
     * injecting the outer task does not fill instances of the nested classes.
     */
    void inject(SSNAPOnReadyForUserInteractionStagedTask instance);

    void inject(SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask instance);

    void inject(SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance);

    void inject(SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask instance);

    void inject(TracerModule instance);

    void inject(SsnapCacheBustingUtility instance);

    void inject(MShopMetricsDelegate instance);

    /**
     * The getters hand bindings to code that is not injected. Whether repeated calls return the
     * same object depends on each binding's scope, which this interface does not declare.
     */
    Availability getAvailability();

    Debuggability getDebuggability();

    DebugSettings getDebugSettings();

    FeatureIntegrationFileManager getFeatureIntegrationFileManager();

    SsnapMetricsHelper getSsnapMetricsHelper();

    SsnapPlatform getSsnapPlatform();

    LaunchManager getLaunchManager();

    /**
     * MShopFeatureManager has no inject overload here, so this getter is the only way this
     * interface exposes it.
     */
    MShopFeatureManager getMShopFeatureManager();
}
