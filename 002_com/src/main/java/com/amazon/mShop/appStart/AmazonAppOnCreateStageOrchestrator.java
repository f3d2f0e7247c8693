/*
 * Builds one shared StagedTaskContext from the Application and a map that holds the localization
 * switch listener. It then starts a fixed sequence of staged tasks against that context: some with
 * run, some with runAsync, and some bundled into StagedTaskGroups. A weblab treatment decides
 * whether the thread-three app start listeners run here before the thread-two group starts, and
 * AppStartListenersGroup2RunTask reads the same experiment so that PLORegistrar is not run by
 * both. Every task gets the caller name "AmazonApplication.onCreate", the shared context and the
 * same latency logger, and one latency event spans the whole sequence.
 */
package com.amazon.mShop.appStart;

import android.app.Application;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.staged.appStart.StagedTaskGroup;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.localization.ApplicationLocalizationSwitchListener;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Orchestrates all the stage tasks during AmazonApplication#onCreate().
 */
public enum AmazonAppOnCreateStageOrchestrator {
    // Singleton Enum instance
    INSTANCE;

    /**
     * The caller must pass the Application whose onCreate is running. The listener is only stored
     * in the context map without any check, and HashMap accepts a null value.
     */
    public void executeStageTasks(final Application app,
                                  final ApplicationLocalizationSwitchListener loczationSwitchListener) {
        final StartupLatencyLogger latencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);

        final EventLogger.Event executeStageTasksEvent =
                latencyLogger.start("AmazonApplication.onCreate.executeStageTasks");

        // The string key is the only link between this entry and any code that reads it from the
        // context, so renaming the key here breaks that lookup.
        Map<String, Object> bizContext = new HashMap<String, Object>();
        bizContext.put("LocalizationSwitchListener", loczationSwitchListener);

        // The same context instance is passed to every task and group below; the second
        // constructor argument is left null here.
        final StagedTaskContext appOnCreateSharedContext = new StagedTaskContext(app, null, bizContext);

        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);

        // The lookup defaults to "C", and the literal-first equals below treats a null treatment
        // as neither T2 nor T3. For example, with "T3" the thread-three listeners run here and
        // group 2 later skips PLORegistrar. With "C" nothing runs here, and group 2 calls
        // PLORegistrar itself.
        final String pLORegistrationWeblabTreatment =
                weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                        "MSHOP_ANDROID_APPSTARTUP_CRASH_630145", "C");
        if ("T2".equals(pLORegistrationWeblabTreatment) || "T3".equals(pLORegistrationWeblabTreatment)) {
            /**
             * Under T2 and T3, the thread-three listeners run here in sync mode,
             * and PLORegistrar is skipped by AppStartListenersGroup2RunTask.
             **/
            new PLORegistrarAppStartListenerTask().withTaskExceptionHandler(
                    new NoOpTaskExceptionHandler()).run("AmazonApplication.onCreate",
                    appOnCreateSharedContext, latencyLogger);
        }

        // Group 2 is started with runAsync and no exception handler is set on it. It repeats the
        // same weblab lookup with the same default to decide whether to skip PLORegistrar.
        final StagedTask appStartListenerGroup2RunTask = new AppStartListenersGroup2RunTask();
        appStartListenerGroup2RunTask.runAsync("AmazonApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        // From here on, tasks given a NoOpTaskExceptionHandler differ from those started without
        // setting a handler, such as MASHApplicationSetupTask and MAPInitTask below.
        final StagedTask dataCollectionManagerInitTask = new DCMInitTask();
        dataCollectionManagerInitTask.
                withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                        run("AmazonApplication.onCreate",
                                appOnCreateSharedContext, latencyLogger);

        final StagedTask minervaWrapperServiceInitTask = new MinervaWrapperServiceInitTask();
        minervaWrapperServiceInitTask.
                withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                runAsync("AmazonApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        /**
         * Detects the Android component that started the app and logs it.
         **/
        final StagedTask andriodComponentDetectTask = new AndroidComponentDetectTask();
        andriodComponentDetectTask.
                withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                        run("AmazonApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        final StagedTask mASHApplicationSetupTask = new MASHApplicationSetupTask();
        mASHApplicationSetupTask.
                run("AmazonApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        // The five tasks are added in this order and launched together by a single runAsync call.
        // Only MLSInitTask and the app refresher task are given no-op handlers.
        final StagedTaskGroup asyncTaskGroup1 = new StagedTaskGroup("AsyncTaskGroup1");
        asyncTaskGroup1.addStagedTask(new LocalizationSwitchListenerRegisterTask());
        asyncTaskGroup1.addStagedTask(new BootModeDetectTask());
        // Set UncaughtExceptionHandler
        asyncTaskGroup1.addStagedTask(new UncaughtExceptionHandlerSetupTask());
        asyncTaskGroup1.addStagedTask(new MLSInitTask().
                withTaskExceptionHandler(new NoOpTaskExceptionHandler()));

        asyncTaskGroup1.addStagedTask(new AppRefresherActivityLifecycleListenerSetTask().
                withTaskExceptionHandler(new NoOpTaskExceptionHandler()));

        asyncTaskGroup1.runAsync("AmazonApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        // MAP initialization is started with run between the first async group and the async ads
        // task.
        final StagedTask mapInitTask = new MAPInitTask();
        mapInitTask.run("AmazonApplication.onCreate", appOnCreateSharedContext, latencyLogger);
        /**
         * Run the AdsIdentityInitTask in Async mode
         **/
        final StagedTask adsInitTask = new AdsIdentityInitTask();
        adsInitTask.runAsync("AmazonApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        new SecondDexEntryInitTask().run("AmazonApplication.onCreate",
                appOnCreateSharedContext, latencyLogger);

        final StagedTask startupTaskOnApplicationContextLoadingTask =
                new StartupTaskOnApplicationContextLoadingTask();
        startupTaskOnApplicationContextLoadingTask.
                run("AmazonApplication.onCreate", appOnCreateSharedContext, latencyLogger);

        // The second group holds three tasks, each with its own no-op handler, and is launched
        // with one runAsync as the last step.
        final StagedTaskGroup asyncTaskGroup2 = new StagedTaskGroup("AsyncTaskGroup2");

        asyncTaskGroup2.addStagedTask(new KAMLogCrashTask().withTaskExceptionHandler(
                new NoOpTaskExceptionHandler()));

        asyncTaskGroup2.addStagedTask(new WeblabRegistrationTask().withTaskExceptionHandler(
                new NoOpTaskExceptionHandler()));

        asyncTaskGroup2.addStagedTask(new ShopKitServicesWarmUpTask().withTaskExceptionHandler(
                new NoOpTaskExceptionHandler()));
        asyncTaskGroup2.runAsync("AmazonApplication.onCreate",
                        appOnCreateSharedContext, latencyLogger);

        // Ends the overall event once the last call returns. Nothing in this method waits on the
        // tasks or groups started with runAsync before ending it.
        executeStageTasksEvent.end();
    }
}
