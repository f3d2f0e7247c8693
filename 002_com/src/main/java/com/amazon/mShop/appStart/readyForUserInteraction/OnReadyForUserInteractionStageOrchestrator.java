/*
 * Runs the onReadyForUserInteraction startup stage. It loads every StagedTask registered for the
 * stage into a map keyed by class name, then looks up a fixed list of tasks by name and launches
 * each one it finds with the same context and stage name. Some launches depend on weblab
 * treatments (only "T2" turns them on), on the app being a beta build, on the teen account check,
 * or on crash-recovery safe mode, and some tasks get a NoOpTaskExceptionHandler attached first.
 * Tasks that are not found are skipped after a warning and a latency mark. One
 * StartupLatencyLogger event times the whole run, from before registry loading until after the
 * last launch.
 */
package com.amazon.mShop.appStart.readyForUserInteraction;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.crm.CrashRecoveryModule;
import com.amazon.mShop.crm.SafeMode;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.sso.TeenAccountUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OnReadyForUserInteractionStageOrchestrator orchestrates executions of staged tasks in onReadyForUserInteraction stage
 */
public enum OnReadyForUserInteractionStageOrchestrator {
    /**
     * Enum singleton, so mTaskMap is shared by every call made through INSTANCE.
     */
    INSTANCE;

    private static final String TAG = OnReadyForUserInteractionStageOrchestrator.class.getSimpleName();

    /**
     * Registered tasks keyed by their runtime class name; initializeStagedTasks fills it and
     * getStagedTask reads it. It is never cleared, so entries from an earlier run stay, and a
     * later registration with the same class name replaces the earlier one.
     */
    private Map<String, StagedTask> mTaskMap = new HashMap<>();

    /**
     * Executes tasks for onReadyForUserInteraction stage
     */
    public void executeStageTasks() {
        StartupLatencyLogger startupLatencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);
        // Timing event for the whole stage, closed by end() at the bottom of the method; an
        // exception thrown in between leaves it unended.
        EventLogger.Event orchestratorExecutionEvent = startupLatencyLogger.start("AppStartTimeline.OnReadyForUserInteraction.executeStageTasks");

        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // Only treatment "T2" sets this; "C" or any other value leaves it false. The flag decides
        // whether the SSNAP and Facebook tasks get a NoOp exception handler, while the other tasks
        // either always get one or never do.
        final boolean shouldUseNoOpTaskExceptionHandler = "T2".equals(weblabService
                .getTreatmentAndCacheForAppStartWithTrigger("EXCEPTION_HANDLER_FOR_ONREADYFORUSERINTERACTION_STAGED_TASKS_648528",
                        "C"));
        // Must run before any getStagedTask call, or every lookup would miss and be marked as not
        // found.
        initializeStagedTasks();

        // One context with all three values null is shared by every task launched below.
        StagedTaskContext ctx = new StagedTaskContext(null, null, null);
        // Lookup names are fully qualified class names that must match task.getClass().getName()
        // exactly. getStagedTask returns null on a miss, hence the null check before each launch.
        StagedTask ssnapOnReadyForUserInteractionStagedTask = getStagedTask("com.amazon.mobile.ssnap.startup.stagedTask" +
                ".SSNAPOnReadyForUserInteractionStagedTask", startupLatencyLogger);
        if (ssnapOnReadyForUserInteractionStagedTask != null) {
            if (shouldUseNoOpTaskExceptionHandler) {
                ssnapOnReadyForUserInteractionStagedTask
                        .withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                        .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            } else {
                ssnapOnReadyForUserInteractionStagedTask.runAsync("AppStartTimeline.OnReadyForUserInteraction",
                        ctx, startupLatencyLogger);
            }
        }

        StagedTask initFFSTask = getStagedTask("com.amazon.mShop.startup.stagedTask.FFSServiceStagedTask",
                startupLatencyLogger);
        // This task gets the NoOp handler under every weblab treatment.
        if (initFFSTask != null) {
            initFFSTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                    .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
        }

        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        // The crash dealer task is looked up only on beta builds, so other builds record no
        // not-found mark for it.
        if (applicationInformation.isBetaVersion()) {
            StagedTask mbpCrashDealerTask = getStagedTask("com.amazon.mShop.startup.stagedTask" +
                    ".MBPCrashDealerStagedTask", startupLatencyLogger);
            if (mbpCrashDealerTask != null) {
                mbpCrashDealerTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).
                        runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            }
        }

        StagedTask initFacebookTask = getStagedTask("com.amazon.mShop.startup.stagedTask.InitFacebookStagedTask",
                startupLatencyLogger);
        if (initFacebookTask != null) {
            if (shouldUseNoOpTaskExceptionHandler) {
                initFacebookTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                        .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            } else {
                initFacebookTask.runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            }
        }

        StagedTask initHttpUrlDeeplinkingTask = getStagedTask("com.amazon.mShop.startup" +
                ".stagedTask.InitHttpUrlDeeplinkingStagedTask", startupLatencyLogger);
        if (initHttpUrlDeeplinkingTask != null) {
            // A separate weblab decides this task's handler: with "T2" it uses its built-in
            // handler via withBuildInTaskExceptionHandler, and otherwise no handler is set here.
            boolean shouldUseBuiltInTaskExceptionHandler =
                    "T2".equals(weblabService.getTreatmentAndCacheForAppStartWithTrigger
                            ("DEEPLINK_STARTUP_TASK_EXCEPTION_HANDLER_637873", "C"));
            if (shouldUseBuiltInTaskExceptionHandler) {
                initHttpUrlDeeplinkingTask.withBuildInTaskExceptionHandler()
                        .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            } else {
                initHttpUrlDeeplinkingTask.runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            }
        }

        StagedTask customerGPSStatusTask = getStagedTask("com.amazon.mShop.startup" +
                ".stagedTask.CustomerGPSStatusStagedTask", startupLatencyLogger);
        if (customerGPSStatusTask != null) {
            customerGPSStatusTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                    .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
        }

        StagedTask firstBrowseStagedTask = getStagedTask("com.amazon.mShop.prime.pseudoprime." +
                "FirstBrowseStagedTask", startupLatencyLogger);
        if (firstBrowseStagedTask != null) {
            // Launched without any exception handler set here, under every treatment.
            firstBrowseStagedTask.runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
        }

        // AccountRelationshipTask is created directly rather than taken from the registry, so it
        // needs no null check.
        if(TeenAccountUtil.enableTeenAccountCheck()) {
            new AccountRelationshipTask()
                    .withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                    .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx,
                            startupLatencyLogger);
        }

        String shouldReportWeblabsAfterStartupTest = weblabService.getTreatmentAndCacheForAppStartWithTrigger
                ("REPORT_ACCESSED_WEBLABS_AFTER_STARTUP_645763", "C");
        // True when CRMv2 is on and the safe-mode stage is anything but SAFE, or when
        // ApplicationInformation reports safe mode; for example, CRMv2 disabled and isSafeMode()
        // false gives false.
        boolean isInCrmSafeMode = (CrashRecoveryModule.getInstance().isCRMv2Enabled()
                && CrashRecoveryModule.getInstance().getSafeModeInfo().getStage()
                    != SafeMode.SafeModeStage.SAFE)
                || ShopKitProvider.getService(ApplicationInformation.class).isSafeMode();
        // Weblab reporting runs if the experiment is at "T2" or the app is in crash-recovery safe
        // mode, so safe mode forces it even under control.
        if ("T2".equals(shouldReportWeblabsAfterStartupTest) || isInCrmSafeMode) {
            StagedTask reportWeblabsStageTask = getStagedTask("com.amazon.mShop.startup.stagedTask.ReportWeblabsStagedTask",
                    startupLatencyLogger);
            if (reportWeblabsStageTask != null) {
                reportWeblabsStageTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                        .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            }
        }


        /* savX auto launch
         * Check for a weblab treatment to determine if we should send an event when
         * the startup lifecycle is ready for user interactions.
         */
        final String shouldSubscribeToSavXOnStartupTest = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "MSHOP_ANDROID_SAVX_LAUNCH_651078", "C");
        // The savX listener is looked up only under "T2", so other treatments record no not-found
        // mark for it.
        if ("T2".equals(shouldSubscribeToSavXOnStartupTest)) {
            StagedTask initSavXStartupTask = getStagedTask("com.amazon.mShop.savX.listener.SavXReadyForUserInteractionListener",
                    startupLatencyLogger);
            if (initSavXStartupTask != null) {
                initSavXStartupTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                        .runAsync("AppStartTimeline.OnReadyForUserInteraction", ctx, startupLatencyLogger);
            }
        }

        // Ends the stage timing event after the last launch call has returned.
        orchestratorExecutionEvent.end();
    }

    /**
     * Builds an ExecutableFactory for the stage's extension id with attribute name "class", takes
     * the StagedTask list it returns for the global registry, and indexes that list by class name.
     * Called at the start of each executeStageTasks run.
     */
    void initializeStagedTasks() {
        ExecutableFactory<StagedTask> factory = new ExecutableFactory<>(
                "com.amazon.mShop.android.appStart.onReadyForUserInteraction",
                "class");
        List<StagedTask> stageTasks = factory.getExecutables(RegistryFactory.getRegistry());
        for (StagedTask task : stageTasks) {
            // Keyed by runtime class name, so if two registered tasks share a class, only the
            // later one is kept.
            mTaskMap.put(task.getClass().getName(), task);
        }
    }

    /**
     * Looks up a registered staged task by its class name.
     *
     * @return the task with the given class name, can be null if no such task exists
     */
    StagedTask getStagedTask(String className, StartupLatencyLogger startupLatencyLogger) {
        StagedTask task = mTaskMap.get(className);
        // A miss is not an error: it logs a warning, records a "<className>_not_found" mark on the
        // latency logger, and returns null so the caller skips the task.
        if (task == null) {
            DebugUtil.Log.w(TAG, "The task " + className + " is not found!");
            startupLatencyLogger.mark(className + "_not_found");
        }
        return task;
    }
}
