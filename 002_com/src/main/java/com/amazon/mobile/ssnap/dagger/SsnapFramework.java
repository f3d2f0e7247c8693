/*
 * Declares a Dagger subcomponent that builds its object graph from the five listed modules, hands
 * out shared framework objects through its no-argument getters, and fills the injected members of
 * objects created elsewhere through its inject overloads. The @Singleton scope means each
 * singleton-scoped binding is built once per subcomponent instance, so every getter and inject
 * call on that instance shares those objects. Being a subcomponent, it is created from a parent
 * component and can also use bindings the parent provides.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mShop.font.api.FontService;
import com.amazon.mobile.ssnap.SsnapActivity;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.SsnapMigrationActivity;
import com.amazon.mobile.ssnap.SsnapMigrationFragment;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LaunchManagerImpl;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingClient;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingManager;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingRequest;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidatorImpl;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.internal.FeatureProfile;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.security.SecurityModule;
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
import com.amazon.mobile.ssnap.modules.fling.FlingRegion;
import com.amazon.mobile.ssnap.modules.internal.ExtendedMainReactPackage;
import com.amazon.mobile.ssnap.mshop.delegate.MShopDeveloperHooksDelegate;
import com.amazon.mobile.ssnap.mshop.delegate.MShopMarketplaceDelegate;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFLaunchMetricLogger;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.abs.AbsFeatureConfigImpl;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor;
import com.amazon.mobile.ssnap.shopkit.SsnapFrameworkShopKitDaggerModule;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.stagedeploymentexperiment.SsnapStageDeploymentExperiment;
import com.amazon.mobile.ssnap.startup.AbsApplicationDomainPingTask;
import com.amazon.mobile.ssnap.startup.CleanStoresStartupTask;
import com.amazon.mobile.ssnap.startup.CookieWriterStartupTask;
import com.amazon.mobile.ssnap.startup.FetchFeatureIntegrationFileStartupTask;
import com.amazon.mobile.ssnap.startup.SsnapInitializerImpl;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;
import com.amazon.mobile.ssnap.startup.WarmingStartupTask;
import com.amazon.mobile.ssnap.startup.stagedTask.SSNAPOnReadyForUserInteractionStagedTask;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * Dagger subcomponent exposing the SsnapFramework root dependencies and
 * the classes that receive member injection from them.
 */
@Subcomponent(
        modules = { SsnapModule.class, NetworkModule.class, DelegateProvider.class, SecurityModule.class, SsnapFrameworkShopKitDaggerModule.class } )
@Singleton
public interface SsnapFramework {

    // Each getter is a provision method: Dagger generates code that returns the binding for
    // exactly this return type, so adding a getter needs a matching binding in one of the listed
    // modules or in the parent, or code generation fails.
    Debuggability getDebuggability();

    Application getApplication();

    DebugSettings getDebugSettings();

    SsnapService getSsnapService();

    // The getter is typed by the interface, so whichever binding a module supplies for
    // LaunchManager is what callers receive; the inject overload for LaunchManagerImpl further
    // down only fills members of an instance that already exists.
    LaunchManager getLaunchManager();

    MShopFeatureManager getMShopFeatureManager();

    // The binding key is the whole parameterized type OptionalService<FontService>, so a binding
    // for a bare FontService does not satisfy this getter.
    OptionalService<FontService> getFontService();

    SsnapPlatform getSsnapPlatform();
    SsnapMetricsHelper getSsnapMetricsHelper();
    Availability getAvailability();
    ApplicationInformation getAppInfo();
    Localization getLocalization();

    // Each inject overload is a members-injection method: it constructs nothing, but sets the
    // @Inject fields and methods of an instance the caller already holds. Until it is called,
    // those fields keep their default null values.
    void inject(SsnapActivity activity);

    void inject(SsnapFragmentImpl fragment);

    void inject(SsnapMigrationActivity activity);

    void inject(SsnapMigrationFragment fragment);

    // Dagger picks the overload by the argument's static type and injects only members declared in
    // that type and its supertypes, so passing an object through a reference of another type
    // reaches another overload or none.
    void inject(DispatcherImpl dispatcher);

    void inject(LaunchManagerImpl launchManager);

    void inject(StagedDeploymentManifestManager stagedDeploymentManifestManager);

    void inject(FileSignatureValidatorImpl fileSignatureValidatorImpl);

    void inject(DebugUtils debugUtils);

    void inject(SSNAPEventTranslator ssnapEventTranslator);

    void inject(MShopCrashDetectionHelper mShopCrashDetectionHelper);

    void inject(ReactExceptionHandler reactExceptionHandler);

    void inject(Core core);

    void inject(LinkManagerImpl linkManager);

    // The component keeps no record of injected instances, so calling inject again on the same
    // object re-runs the injection and overwrites its fields with values fetched again from the
    // bindings.
    void inject(AppInfoModule appInfoModule);

    void inject(AppNavigationModule appNavigationModule);

    void inject(DispatcherModule dispatcherModule);

    void inject(EnvironmentModule environmentModule);

    void inject(FeatureStoreModule featureStoreModule);

    void inject(MetricLoggerModule metricLoggerModule);

    void inject(MetricModule metricModule);

    void inject(SsnapDebugModule ssnapDebugModule);

    void inject(SsnapReactPackage ssnapReactPackage);

    void inject(FlingRegion flingRegion);

    void inject(MShopDeveloperHooksDelegate mShopDeveloperHooksDelegate);

    void inject(MShopMarketplaceDelegate mShopMarketplaceDelegate);

    void inject(MShopMetricsDelegate mShopMetricsDelegate);

    void inject(FIFLaunchMetricLogger fifLaunchMetricLogger);

    void inject(FeatureIntegrationFileManager fileManager);

    void inject(AbsFeatureConfigImpl featureConfig);

    void inject(MShopUserAgentNetworkInterceptor interceptor);

    void inject(RetryNetworkInterceptor retryNetworkInterceptor);

    void inject(SsnapShopKitModule ssnapShopKitModule);

    // A subclass passed here as AbsApplicationDomainPingTask gets only the @Inject members visible
    // from this declared type, not any declared in the subclass.
    void inject(AbsApplicationDomainPingTask pingTask);

    void inject(CleanStoresStartupTask cleanStoresStartupTask);

    void inject(CookieWriterStartupTask cookieWriterStartupTask);

    void inject(FetchFeatureIntegrationFileStartupTask fetchFeatureIntegrationFileStartupTask);

    void inject(StartupTasksRegistration startupTasksRegistration);

    void inject(WarmingStartupTask warmingStartupTask);

    void inject(DataStore dataStore);

    void inject(WeblabRegistration weblabRegistration);

    void inject(SsnapCacheBustingUtility ssnapCacheBustingUtility);

    void inject(SsnapCacheBustingClient ssnapCacheBustingClient);

    void inject(SsnapCacheBustingManager ssnapCacheBustingManager);

    void inject(SsnapCacheBustingRequest ssnapCacheBustingRequest);

    // The feature integration file managers and feature profile of an older version of the store,
    // kept beside the current ones.
    void inject(com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager fileManager);

    // This overload and the one above take classes with the same simple name, told apart only by
    // package, and the imported FeatureIntegrationFileManager is a third one; an argument typed as
    // one of them never reaches the other overloads.
    void inject(com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager fileManager);

    void inject(FeatureProfile featureProfile);

    void inject(SsnapStageDeploymentExperiment stageDeploymentExperiment);

    void inject(SSNAPOnReadyForUserInteractionStagedTask stagedTask);

    // The nested WarmingStartupTask, CleanStoresStartupTask and
    // FetchFeatureIntegrationFileStartupTask are separate types from the same-named
    // startup-package classes imported at the top, so each needs its own overload, and a call must
    // use the nested type to reach it.
    void inject(SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask warmingStartupTask);

    void inject(SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask cleanStoresStartupTask);

    void inject(SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask fetchTask);

    void inject(SsnapInitializerImpl ssnapInitializer);

    // A new class that needs member injection from this graph needs an overload added here;
    // without one, this component never fills its @Inject fields.
    void inject(ExtendedMainReactPackage extendedMainReactPackage);
}
