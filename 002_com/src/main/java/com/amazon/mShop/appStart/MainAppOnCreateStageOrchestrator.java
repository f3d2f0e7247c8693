/*
 * Runs the staged tasks of MShopApplication.onCreate in a fixed order against one shared context
 * built from the Application alone, and times the whole run as one latency event. The first tasks
 * set up weblab, WebView loading, the service registry, the ShopKit framework and the application
 * scope. Only after them does the method look up WeblabService through ShopKitProvider to decide
 * whether to start DNS prefetch. The remaining tasks cover SSNAP and localization warm-up,
 * listener group 1, application setup, crash manager, debug settings, security provider and the
 * startup sequence factory, in turn.
 */
package com.amazon.mShop.appStart;

import android.app.Application;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Orchestrates all the stage tasks during MShopApplication#onCreate().
 */
public enum MainAppOnCreateStageOrchestrator {

    // Singleton Enum instance
    INSTANCE;

    public void executeStageTasks(Application app){
        // Uses the StartupLatencyLogger singleton from the startup.latency package, with start_2,
        // rather than a ShopKitProvider service.
        final StartupLatencyLogger latencyLogger = StartupLatencyLogger.getInstance();

        final EventLogger.Event executeStageTasksEvent =
                latencyLogger.start_2("MShopApplication.onCreate.executeStageTasks");

        // The context carries only the Application; both other arguments are null, so unlike the
        // AmazonApplication context there is no business map here.
        final StagedTaskContext appOnCreateSharedContext = new StagedTaskContext(app,
                null, null);

        // The weblab init task is started with run ahead of every other task, before any treatment
        // is read in this method.
        final StagedTask appStartWeblabInitTask = new AppStartWeblabInitTask();
        appStartWeblabInitTask.run("MShopApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        // WebView loading is started with runAsync and a no-op handler, and nothing later in this
        // method waits on it.
        final StagedTask webViewInitTask = new WebViewFactoryProviderLoadTask();
        webViewInitTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                runAsync("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask serviceRegistryInitTask = new ServiceRegistryInitTask();
        serviceRegistryInitTask.run("MShopApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        final StagedTask shopKitFrameworkInitTask = new ShopKitFrameworkInitTask();
        shopKitFrameworkInitTask.run("MShopApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        final StagedTask applicationScopeInitTask = new ApplicationScopeInitTask();
        applicationScopeInitTask.run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);
        /**
         * DNS prefetch only runs under the T2, T3 and T4 treatments
         **/
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String dnsPrefetchWeblabTreatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "MSHOP_DNS_PREFETCH_509557", "C");
        if ("T2".equals(dnsPrefetchWeblabTreatment) || "T3".equals(dnsPrefetchWeblabTreatment)
                || "T4".equals(dnsPrefetchWeblabTreatment) ) {
            StagedTask dnsPrefetchTask = new DNSPrefetchTask(dnsPrefetchWeblabTreatment);
            // This handler passes exceptions other than UnknownHostException to
            // CrashDetectionHelper when an instance exists, so a failed host lookup is not
            // reported as a crash.
            dnsPrefetchTask.withTaskExceptionHandler(new DNSPrefetchTask.DNSPrefetchTaskExceptionHandler()).
                    runAsync("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);
        }

        StagedTask ssnapWarmUpTask = new SsnapServiceWarmUpTask();
        ssnapWarmUpTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                runAsync("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask localizationServiceWarmUpTask = new LocalizationServiceWarmUpTask();
        localizationServiceWarmUpTask.withTaskExceptionHandler(
                new NoOpTaskExceptionHandler()).run("MShopApplication.onCreate",
                        appOnCreateSharedContext, latencyLogger);

        // Listener group 1 is started with run, after the async SSNAP warm-up and the localization
        // warm-up.
        final StagedTask appStartListenerGroup1RunTask = new AppStartListenersGroup1RunTask();
        appStartListenerGroup1RunTask.run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask amazonApplicationSetupTask = new AmazonApplicationSetupTask();
        amazonApplicationSetupTask.run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask crashManagerSetupTask = new CrashManagerSetupTask();
        crashManagerSetupTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask debugSettingsInjectTask = new DebugSettingsInjectTask();
        debugSettingsInjectTask.run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask securityProviderConfigTask = new SecurityProviderConfigTask();
        securityProviderConfigTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                run("MShopApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask startupSequenceFactoryInitTask = new StartupSequenceFactoryInitTask();
        startupSequenceFactoryInitTask.run("MShopApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        // Ends the event after the last run call returns. The tasks started with runAsync above
        // are not awaited.
        executeStageTasksEvent.end();
    }
}
