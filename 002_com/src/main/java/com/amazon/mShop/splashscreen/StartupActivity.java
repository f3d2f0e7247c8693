/*
 * Runs the app's launch entry activity. onCreate reads a cached experiment treatment and takes one
 * of two paths: a legacy path that calls the superclass onCreate and hands the activity to the
 * StartupSequenceExecutor, or a staged path that runs a fixed series of StagedTask objects. The
 * staged path builds some tasks directly, looks others up by class name from a registry-loaded
 * map, and chains the asynchronous ones through completion dependencies. The activity keeps a
 * session id snapshot that is saved with instance state, restored from it, and checked so the
 * activity can finish itself when the session id changes. It also supplies the startup intent type
 * and a network policy that permits only listed URLs, and it may block drawing of its content view
 * with a pre-draw listener from onCreate until onStop.
 */
package com.amazon.mShop.splashscreen;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.StringSnapshot;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.staged.appStart.dependency.DependencyErrorHandling;
import com.amazon.mShop.android.staged.appStart.exception.NoOpTaskExceptionHandler;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.net.NetworkAccessManager;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.net.SessionIdSnapshot;
import com.amazon.mShop.splashscreen.stagedTask.ActivityLifecycleEventSupplierFireOnCreateStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.AppStartupListenerTask;
import com.amazon.mShop.splashscreen.stagedTask.BindStartupTaskIdStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.CreateCXINavigationGroupStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.DCMUpdatePreferredMarketplaceStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.DetectBootModeStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.LegacyStartupSequenceCoordinationStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.MASHMarkStartupActivityCreateStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.OptimizeStartupDrawsStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.RecordFirstActivityTask;
import com.amazon.mShop.splashscreen.stagedTask.RecordNavigationTask;
import com.amazon.mShop.splashscreen.stagedTask.SessionSnapshotsLifecycleObserveStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.SetReadyForUserInteractionTimeoutLoggingStagedTask;
import com.amazon.mShop.splashscreen.stagedTask.WebViewPrewarmAndJumpStartStagedTask;
import com.amazon.mShop.startup.BaseActivity;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.latency.WeblabCacheForAppStart;
import com.amazon.mShop.startup.sequence.api.StartupIntentType;
import com.amazon.mShop.startup.sequence.api.StartupIntentTypeSupplier;
import com.amazon.mShop.startup.sequence.api.StartupSequenceExecutor;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements SnapshotsUtility through checkSnapshots and restoreSnapshots,
 * NetworkAccessPolicyProvider through getNetworkAccessPolicy, and StartupIntentTypeSupplier
 * through getStartupIntentType.
 */
public class StartupActivity extends BaseActivity implements NonDisplayed, NetworkAccessPolicyProvider, StartupIntentTypeSupplier, SnapshotsUtility {

    private static final String TAG = "StartupActivity";

    /**
     * Registry-provided staged tasks keyed by fully qualified class name. initializeStagedTasks
     * fills the map and getStagedTask reads it, so a lookup before initialization returns null. A
     * second task of the same class replaces the first under the same key.
     */
    private Map<String, StagedTask> mTaskMap = new HashMap<>();
    /**
     * Set during onCreate on either path. onStop removes the pre-draw blocker only when this is
     * "T2", which matches the condition under which the blocker was added. It stays null if
     * onCreate returned or failed before assigning it.
     */
    private String optimizeStartupDrawsTreatment;

    /**
     * The session id when the activity was created, or as saved with its state.
     */
    private StringSnapshot mSessionIdSnapshot = new SessionIdSnapshot();

    /**
     * Picks the creation path from the cached treatment, which defaults to "C". Only "T2" selects
     * stoOnCreate; any other value, including the default, uses legacyOnCreate. The lint
     * suppression is needed because the superclass creation step runs inside the chosen path, not
     * here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {

        WeblabCacheForAppStart weblabCache = WeblabCacheForAppStart
                .INSTANCE;

        String treatment = weblabCache.getWeblabTreatment("MSHOP_ANDROID_STARTUP_ACTIVITY_ONCREATE_582119", "C");

        if ("T2".equals(treatment)) {
            DebugUtil.Log.d(TAG, "StartupActivity is using stoOnCreate.");
            stoOnCreate(savedInstanceState);
        } else {
            DebugUtil.Log.d(TAG, "StartupActivity is using legacyOnCreate.");
            legacyOnCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreSnapshots reads. A recreated activity therefore
        // compares against the session id recorded when it was first created, instead of starting
        // from a fresh snapshot.
        outState.putParcelable("StartupActivity.properties.session_id", mSessionIdSnapshot);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * When the snapshot reports a changed session id, the activity finishes itself first. It then
     * logs an error and emits a metric event whose counter is incremented by 1 under the same
     * name. If the value is unchanged, nothing happens.
     */
    @Override
    public void checkSnapshots() {
        if ( mSessionIdSnapshot.hasValueChanged() ) {
            finish();
            DebugUtil.Log.e(TAG, "Session-flip related finish() invocations caused by session-id changed.");
            MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent("activityTerminatedCausedBySessionIdChanged");
            event.addCounter("activityTerminatedCausedBySessionIdChanged", 1);
            MetricsDcmWrapper.getInstance().logMetricEvent(event);
        }
    }

    /**
     * A null bundle leaves the current snapshot, the one created with the field, unchanged.
     */
    @Override
    public void restoreSnapshots(Bundle savedInstanceState) {
        // the session id snapshot is kept under its own key; fall back to a fresh one if missing
        if (null != savedInstanceState) {
            StringSnapshot sessionIdSnapshot = savedInstanceState.getParcelable("StartupActivity.properties.session_id");
            mSessionIdSnapshot = (null == sessionIdSnapshot) ? new SessionIdSnapshot() : sessionIdSnapshot;
        }
    }

    /**
     * Runs the older startup. It first flags the cache that startup came through this activity,
     * records the first activity creation, and calls the superclass onCreate inside its own
     * latency span. If the sequence executor cannot service this activity, the activity finishes;
     * otherwise the home step starts. In both cases it then reads the draw optimization treatment
     * and blocks drawing for "T2". The whole method is timed as "StartupActivity.onCreate".
     */
    private void legacyOnCreate(Bundle savedInstanceState) {
        markFromStartupActivity();
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(this, savedInstanceState);

        EventLogger.Event event = ShopKitProvider.getService(StartupLatencyLogger.class).start("StartupActivity.onCreate");

        EventLogger.Event superOnCreate = ShopKitProvider.getService(StartupLatencyLogger.class).start("StartupActivity.super.onCreate");
        super.onCreate(savedInstanceState);
        superOnCreate.end();

        //Locate the StartupSequenceExecutor that should be run
        EventLogger.Event seTimer = ShopKitProvider.getService(StartupLatencyLogger.class).start("StartupActivity.getSequenceExecutor");
        final StartupSequenceExecutor executor = StartupSequenceProvider.getSequenceExecutor();
        seTimer.end();

        // Unlike stoOnCreate, this path does not return after finish(), so the draw treatment
        // below is still read and applied and the outer span is still closed.
        if (!executor.canServiceCurrentStartupActivity(this)) {
            finish();
        } else {
            //Execute the StartupSequenceStep, which should kick off an Activity (optional)
            EventLogger.Event seTimer2 = ShopKitProvider.getService(StartupLatencyLogger.class).start("SequenceExecutor.onStartHomeActivity");
            executor.onStartHomeActivity(this);
            seTimer2.end();
        }

        EventLogger.Event weblabTimer = ShopKitProvider.getService(StartupLatencyLogger.class).start("StartupActivity.addOnPreDrawListener");
        // Any failure while reading the treatment or adding the listener is swallowed, so the
        // onCreate span below still ends. optimizeStartupDrawsTreatment then keeps its previous
        // value.
        try {
            WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            optimizeStartupDrawsTreatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025", "C");
            if ("T2".equals(optimizeStartupDrawsTreatment)) {
                setDrawingFalse();
            }
        } catch (Throwable t) {
            // Suppress all exceptions
        }
        weblabTimer.end();

        event.end();
    }

    /**
     * Staged startup. Each step is a StagedTask that either runs synchronously with run or is
     * scheduled with callAsyncAsFuture or runAsync, and all steps share one StagedTaskContext
     * whose variables carry savedInstanceState. Tasks fetched by name come from mTaskMap, so
     * initializeStagedTasks must run before the first getStagedTask call. Dependencies are
     * declared with afterATaskCompletion or afterATaskCompletionWithTimeout against another task's
     * class. The method is timed as "StartupActivity.onCreate", and the span ends on both the
     * early-finish exit and the normal exit.
     */
    @SuppressFBWarnings(
            value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE",
            justification = "NPE should be thrown for mandatory StagedTasks by design"
    )
    private void stoOnCreate(Bundle savedInstanceState) {
        final StartupLatencyLogger latencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);
        EventLogger.Event clickActivityUntilOnCreate = latencyLogger.start("StartupActivity.onCreate");
        Map<String, Object> variables = new HashMap<>();
        variables.put("savedInstanceState", savedInstanceState);
        StagedTaskContext stagedTaskContext = new StagedTaskContext(getApplication(), this, variables);

        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The treatment defaults to "C" and selects which task groups are wrapped with
        // NoOpTaskExceptionHandler below.
        String stagedTaskExceptionHandler = weblabService.getTreatmentAndCacheForAppStartWithTrigger("EXCEPTION_HANDLER_FOR_CRITICAL_STAGED_TASKS_635962", "C");

        // "T2" sets both flags, "T3" sets only the critical flag, and "T4" sets only the prewarm
        // flag. Any other value, including "C", sets neither. For example, "T3" gives
        // applyExceptionHandlerToCritical = true and applyExceptionHandlerToPrewarm = false.
        boolean applyExceptionHandlerToCritical = "T2".equals(stagedTaskExceptionHandler) || "T3".equals(stagedTaskExceptionHandler);
        boolean applyExceptionHandlerToPrewarm = "T2".equals(stagedTaskExceptionHandler) || "T4".equals(stagedTaskExceptionHandler);

        //initialize all staged tasks from the registry
        initializeStagedTasks(latencyLogger);

        // determine which ServiceWorker Client integration treatment this customer is in
        String serviceWorkerClientWeblabTreatment = getServiceWorkerClientWeblabTreatment();

        // T3 ServiceWorker Weblab - register the ServiceWorker client asynchronously, as early as possible
        StagedTask serviceWorkerRegisterTask = null;
        // In "T3", registration starts asynchronously before any other task in this method. The
        // instance is kept in serviceWorkerRegisterTask so the WebView prewarm step can later wait
        // on it. If the registry has no entry, the result is null and the call is skipped.
        if ("T3".equalsIgnoreCase(serviceWorkerClientWeblabTreatment)) {
            serviceWorkerRegisterTask = getStagedTask("com.amazon.mShop.serviceWorker.listeners.RegisterServiceWorkerClientStagedTask", latencyLogger);
            if (serviceWorkerRegisterTask != null) {
                serviceWorkerRegisterTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            }
        }

        // First of the tasks governed by applyExceptionHandlerToCritical. The same flag also
        // covers AppStartupListenerTask, DCMUpdatePreferredMarketplaceStagedTask,
        // DetectBootModeStagedTask, and the later prime upsell, register device and post processor
        // metrics tasks.
        StagedTask mRecordNavigationStagedTask = new RecordNavigationTask();
        if (applyExceptionHandlerToCritical) {
            mRecordNavigationStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            mRecordNavigationStagedTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // These three tasks run only while UserStartupTimeDetector reports that no first activity
        // has been created. RecordFirstActivityTask runs first and never takes the exception
        // handler, and neither does SetReadyForUserInteractionTimeoutLoggingStagedTask.
        if (!UserStartupTimeDetector.getInstance().isFirstActivityCreated()) {
            new RecordFirstActivityTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            StagedTask appStartupListenerStagedTask = new AppStartupListenerTask();
            if (applyExceptionHandlerToCritical) {
                appStartupListenerStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            } else {
                appStartupListenerStagedTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            }
            new SetReadyForUserInteractionTimeoutLoggingStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // Runs on every staged creation, whether or not this is the first activity.
        new SessionSnapshotsLifecycleObserveStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        StagedTask dcmUpdatePreferredMarketplaceStagedTask = new DCMUpdatePreferredMarketplaceStagedTask();
        if (applyExceptionHandlerToCritical) {
            dcmUpdatePreferredMarketplaceStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            dcmUpdatePreferredMarketplaceStagedTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // Timed under the same span name the legacy path uses around super.onCreate, so both paths
        // report comparable numbers. The tasks above run before it; task binding and the executor
        // lookup run after it.
        EventLogger.Event superOnCreate = latencyLogger.start("StartupActivity.super.onCreate");
        callFragmentActivityOnCreate(savedInstanceState);
        superOnCreate.end();

        new BindStartupTaskIdStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        //Locate the StartupSequenceExecutor that should be run
        EventLogger.Event seTimer = latencyLogger.start("StartupActivity.getSequenceExecutor");
        final StartupSequenceExecutor executor = StartupSequenceProvider.getSequenceExecutor();
        seTimer.end();

        // Early exit: the activity finishes, the onCreate span ends, and no later task is started
        // or scheduled. optimizeStartupDrawsTreatment stays unset, so onStop leaves the draw
        // listener alone.
        if (!executor.canServiceCurrentStartupActivity(this)) {
            finish();
            clickActivityUntilOnCreate.end();
            return;
        }

        //Execute the StartupSequenceStep, which should kick off an Activity (optional)
        new LegacyStartupSequenceCoordinationStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        StagedTask detectBootModeStagedTask = new DetectBootModeStagedTask();
        if (applyExceptionHandlerToCritical) {
            detectBootModeStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            detectBootModeStagedTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // First of the two tasks governed by applyExceptionHandlerToPrewarm;
        // WebViewPrewarmAndJumpStartStagedTask is the other.
        StagedTask mashMarkStartupActivityCreateStagedTask = new MASHMarkStartupActivityCreateStagedTask();
        if (applyExceptionHandlerToPrewarm) {
            mashMarkStartupActivityCreateStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            mashMarkStartupActivityCreateStagedTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // In the localization picker flow, cookies are fetched only after SetCountryStagedTask
        // completes, with NO_OPERATION error handling for that dependency. Otherwise cookies are
        // fetched asynchronously right away. In both cases this same getCookiesStagedTask instance
        // is the one that later tasks depend on.
        StagedTask getCookiesStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.GetCookiesStagedTask", latencyLogger);
        if (ShopKitProvider.getService(LocalizationPickerData.class).isLocalizationPickerTaskAdded()) {
            // localization picker flow: get cookies after the country is set
            StagedTask setCountryStagedTask = getStagedTask("com.amazon.shopkit.service.localization.impl.startup.stagedTask.SetCountryStagedTask", latencyLogger);
            setCountryStagedTask.callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

            getCookiesStagedTask.afterATaskCompletion("StartupActivity.onCreate", setCountryStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            // run getCookiesStagedTask asynchronously
            getCookiesStagedTask.callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // Waits on the cookies task's class in both branches above, so saving preferences is
        // always ordered after the cookie fetch, whichever localization flow ran.
        StagedTask saveCustomerPreferencesStagedTask = getStagedTask("com.amazon.shopkit.service.localization.impl.startup.stagedTask.SaveCustomerPreferencesStagedTask", latencyLogger);
        saveCustomerPreferencesStagedTask.afterATaskCompletion("StartupActivity.onCreate", getCookiesStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                .callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        // T2 ServiceWorker Weblab - register the ServiceWorker client here
        if ("T2".equalsIgnoreCase(serviceWorkerClientWeblabTreatment)) {
            // In "T2", registration runs synchronously at this point. That is after the cookie and
            // preference tasks are scheduled and before WebView prewarm. Unlike "T3", the prewarm
            // step declares no dependency on it.
            serviceWorkerRegisterTask = getStagedTask("com.amazon.mShop.serviceWorker.listeners.RegisterServiceWorkerClientStagedTask", latencyLogger);
            if (serviceWorkerRegisterTask != null) {
                serviceWorkerRegisterTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            }
        }

        // Prewarm waits on registration only when applyExceptionHandlerToPrewarm is set, the
        // service worker treatment is "T3", and the registration task was found; the timeout
        // argument is 0 and errors use IGNORE. Otherwise prewarm runs directly. When the prewarm
        // flag is false, it runs without any dependency or handler, even in "T3".
        StagedTask webViewPrewarmAndJumpStartTask = new WebViewPrewarmAndJumpStartStagedTask();
        if (applyExceptionHandlerToPrewarm) {
            // T3 ServiceWorker Weblab - Jumpstart depends on the registered ServiceWorker Client
            if ("T3".equalsIgnoreCase(serviceWorkerClientWeblabTreatment) && serviceWorkerRegisterTask != null) {
                webViewPrewarmAndJumpStartTask
                        .afterATaskCompletionWithTimeout("StartupActivity.onCreate", serviceWorkerRegisterTask.getClass(), DependencyErrorHandling.IGNORE, 0)
                        .withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            } else {
                webViewPrewarmAndJumpStartTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
            }
        } else {
            webViewPrewarmAndJumpStartTask.run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        new CreateCXINavigationGroupStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        // Partner module initialization and retail search both start asynchronously here, so the
        // home page launch below can declare dependencies on them.
        StagedTask partnerModuleInitializationStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.PartnerModuleInitializationStagedTask", latencyLogger);
        partnerModuleInitializationStagedTask.callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        StagedTask partnerRetailSearchStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.PartnerRetailSearchStagedTask", latencyLogger);
        partnerRetailSearchStagedTask.callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        StagedTask launchHomepageStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.LaunchHomepageStagedTask", latencyLogger);

        // This treatment controls how the home page launch waits on its three prerequisites. "T3"
        // runs it synchronously after them with IGNORE. "T4" does the same but passes a 1000
        // timeout argument for each dependency. "T5" schedules it asynchronously with IGNORE. Any
        // other value, including "C", schedules it asynchronously with NO_OPERATION.
        // beDependentOnTasks is true only for "T3" and "T4", the two cases that use run.
        String mShopCoreAndroidWeblabTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("MSHOP_CORE_ANDROID_564859", "C");
        boolean beDependentOnTasks = "T3".equals(mShopCoreAndroidWeblabTreatment) || "T4".equals(mShopCoreAndroidWeblabTreatment);
        if ("T3".equals(mShopCoreAndroidWeblabTreatment)) {
            launchHomepageStagedTask.afterATaskCompletion("StartupActivity.onCreate", saveCustomerPreferencesStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerRetailSearchStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerModuleInitializationStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else if ("T4".equals(mShopCoreAndroidWeblabTreatment)) {
            launchHomepageStagedTask.afterATaskCompletionWithTimeout("StartupActivity.onCreate", saveCustomerPreferencesStagedTask.getClass(), DependencyErrorHandling.IGNORE, 1000)
                    .afterATaskCompletionWithTimeout("StartupActivity.onCreate", partnerRetailSearchStagedTask.getClass(), DependencyErrorHandling.IGNORE, 1000)
                    .afterATaskCompletionWithTimeout("StartupActivity.onCreate", partnerModuleInitializationStagedTask.getClass(), DependencyErrorHandling.IGNORE, 1000)
                    .run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else if ("T5".equals(mShopCoreAndroidWeblabTreatment)) {
            launchHomepageStagedTask.afterATaskCompletion("StartupActivity.onCreate", saveCustomerPreferencesStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerRetailSearchStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerModuleInitializationStagedTask.getClass(), DependencyErrorHandling.IGNORE)
                    .callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            launchHomepageStagedTask.afterATaskCompletion("StartupActivity.onCreate", saveCustomerPreferencesStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerRetailSearchStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .afterATaskCompletion("StartupActivity.onCreate", partnerModuleInitializationStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // Redstone init always waits on the cookies task. When the launch was scheduled
        // asynchronously (beDependentOnTasks false), it also waits on the launch task. In "T3" and
        // "T4" the launch was started with run, and that extra dependency is not declared.
        StagedTask redstoneWeblabInitStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.RedstoneWeblabInitStagedTask", latencyLogger);
        redstoneWeblabInitStagedTask.afterATaskCompletion("StartupActivity.onCreate", getCookiesStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION);
        if (!beDependentOnTasks) {
            redstoneWeblabInitStagedTask.afterATaskCompletion("StartupActivity.onCreate", launchHomepageStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION);
        }
        redstoneWeblabInitStagedTask.callAsyncAsFuture("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        // Prime upsell runs asynchronously after Redstone init completes. Only the critical flag
        // decides whether the exception handler is attached.
        StagedTask primeUpsellStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.PrimeUpsellStagedTask", latencyLogger);
        if (applyExceptionHandlerToCritical) {
            primeUpsellStagedTask.afterATaskCompletion("StartupActivity.onCreate", redstoneWeblabInitStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .withTaskExceptionHandler(new NoOpTaskExceptionHandler())
                    .runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            primeUpsellStagedTask.afterATaskCompletion("StartupActivity.onCreate", redstoneWeblabInitStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION)
                    .runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        // Register device, post processor metrics and SSO welcome follow one pattern: they depend
        // on the home page launch only when beDependentOnTasks is false, then call runAsync. The
        // first two take the handler under the critical flag; SSO welcome never takes it.
        StagedTask registerDeviceStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.RegisterDeviceStagedTask", latencyLogger);
        if (!beDependentOnTasks) {
            registerDeviceStagedTask.afterATaskCompletion("StartupActivity.onCreate", launchHomepageStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION);
        }
        if (applyExceptionHandlerToCritical) {
            registerDeviceStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            registerDeviceStagedTask.runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        StagedTask postProcessorMetricsStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.PostProcessorMetricsStagedTask", latencyLogger);
        if (!beDependentOnTasks) {
            postProcessorMetricsStagedTask.afterATaskCompletion("StartupActivity.onCreate", launchHomepageStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION);
        }
        if (applyExceptionHandlerToCritical) {
            postProcessorMetricsStagedTask.withTaskExceptionHandler(new NoOpTaskExceptionHandler()).runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        } else {
            postProcessorMetricsStagedTask.runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        StagedTask ssoWelcomePageStagedTask = getStagedTask("com.amazon.mShop.startup.stagedTask.SSOWelcomeStagedTask", latencyLogger);
        if (!beDependentOnTasks) {
            ssoWelcomePageStagedTask.afterATaskCompletion("StartupActivity.onCreate", launchHomepageStagedTask.getClass(), DependencyErrorHandling.NO_OPERATION);
        }
        ssoWelcomePageStagedTask.runAsync("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        // Runs synchronously after every startup task above has been run or scheduled.
        new ActivityLifecycleEventSupplierFireOnCreateStagedTask().run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);

        // Read here because only one creation path runs per onCreate. The listener is added to the
        // shared variables before OptimizeStartupDrawsStagedTask runs, and that task runs only for
        // "T2", wrapped with the exception handler.
        optimizeStartupDrawsTreatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025", "C");
        variables.put("onPreDrawListener", disableDraws);
        if ("T2".equals(optimizeStartupDrawsTreatment)) {
            new OptimizeStartupDrawsStagedTask().withTaskExceptionHandler(new NoOpTaskExceptionHandler()).run("StartupActivity.onCreate", stagedTaskContext, latencyLogger);
        }

        clickActivityUntilOnCreate.end();
    }

    /**
     * Returns the service worker registration treatment, defaulting to "C". stoOnCreate compares
     * it case-insensitively against "T2" (synchronous registration) and "T3" (early asynchronous
     * registration that prewarm may wait on).
     */
    private String getServiceWorkerClientWeblabTreatment() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return weblabService.getTreatmentAndCacheForAppStartWithTrigger("A2I_APP_SERVICE_WORKER_REGISTER_647661", "C");
    }

    /**
     * Loads every StagedTask that ExecutableFactory finds in the registry for the given id and
     * "class" attribute. Each task is indexed by its class name, the key format getStagedTask
     * expects. A null logger only skips the timing span. Entries are added to mTaskMap and never
     * cleared, so calling this again overwrites tasks of the same class.
     */
    void initializeStagedTasks(StartupLatencyLogger latencyLogger) {
        EventLogger.Event event = null;

        if (latencyLogger != null)
            event = latencyLogger.start("StartupActivity.onCreate.initializeStagedTasks");

        ExecutableFactory<StagedTask> factory = new ExecutableFactory<>("com.amazon.mShop.splashscreen.StartupActivity.onCreate.stagedTask", "class");
        Collection<StagedTask> stagedTasks = factory.getExecutables(RegistryFactory.getRegistry());

        for (StagedTask stagedTask : stagedTasks) {
            mTaskMap.put(stagedTask.getClass().getName(), stagedTask);
        }

        if (event != null)
            event.end();
    }

    /**
     * Looks up a task by fully qualified class name. A miss logs a warning, marks
     * "<taskName>_not_found" on the logger and returns null. Unlike initializeStagedTasks, this
     * method requires a non-null logger, because the mark is made without a null check.
     */
    StagedTask getStagedTask(String taskName, StartupLatencyLogger latencyLogger) {
        StagedTask stagedTask = mTaskMap.get(taskName);

        if (stagedTask == null) {
            DebugUtil.Log.w(TAG, "The task " + taskName + " is not found!");
            latencyLogger.mark(taskName + "_not_found");
        }

        return stagedTask;
    }

    /**
     * Within this class, only legacyOnCreate calls this, so the flag is set only on the legacy
     * path.
     */
    void markFromStartupActivity() {
        WeblabCacheForAppStart weblabCacheForAppStart = WeblabCacheForAppStart.INSTANCE;
        weblabCacheForAppStart.setFromStartupActivity(true);
    }

    @Override
    protected void onResume() {
        // Only the superclass onResume is timed; the possible simulated crash below runs outside
        // the span.
        LatencyEvent onResumeTimer = ShopKitProvider.getService(StartupLatencyLogger.class).start("StartupActivity.onResume");
        super.onResume();
        onResumeTimer.end();

        // weblab-controlled crash simulation, beta builds only
        testCrashProbably();
    }

    // on beta builds, crashes with a probability of 1/10 depending on the weblab treatment
    void testCrashProbably() {
        ApplicationInformation ai;
        // If ApplicationInformation cannot be obtained, the method returns and no crash is
        // simulated.
        try {
            ai = ShopKitProvider.getService(ApplicationInformation.class);
        } catch (Throwable t) {
            return;
        }

        if (!ai.isBetaVersion()) {
            return;
        }

        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("CRASH_SIMULATION_669403", "C");
        // "C", "T1" and any unrecognized value do nothing. "T2" posts the crash to the main looper
        // 1000 ms later, so onResume returns first. "T3" throws immediately inside onResume. Each
        // resume draws a fresh random value, so the chance applies again on every resume.
        if ("C".equals(treatment) || "T1".equals(treatment)) {
        } else if ("T2".equals(treatment)) {
            if (shouldCrash()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doCrash();
                    }
                }, 1000);
            }
        } else if ("T3".equals(treatment)) {
            if (shouldCrash()) {
                doCrash();
            }
        }
    }
    private void doCrash() {
        throw new RuntimeException("This is a test crash only for beta version!!");
    }

    /**
     * Returns true for draws in [0, 0.1), which is a tenth of the [0, 1) range that Math.random
     * returns.
     */
    boolean shouldCrash() {
        return Math.random() < 0.1;
    }

    /**
     * Removes the pre-draw blocker before the superclass onStop, under the same "T2" condition
     * used when it was added. Failures are swallowed, so super.onStop always runs.
     */
    @Override
    protected void onStop() {
        try {
            if ("T2".equals(optimizeStartupDrawsTreatment)) {
                setDrawingTrue();
            }
        } catch (Throwable t) {
            // Suppress all exceptions
        }

        super.onStop();
    }

    /**
     * Unlocks the startup activity before the default back handling.
     */
    @Override
    public void onBackPressed() {
        final StartupSequenceExecutor executor = StartupSequenceProvider.getSequenceExecutor();

        executor.unlockStartupActivity(true);

        super.onBackPressed();
    }

    //------------------ StartupIntentTypeSupplier
    @Override
    public StartupIntentType getStartupIntentType() {
        // Only the launched component's class name decides the result. A name ending in
        // "PublicUrlActivity" gives PUBLIC_URL; any other name gives HOME.
        final String startupActivityClassName = getIntent().getComponent().getClassName();
        final String action = getIntent().getAction();
        final String aivLauncherName = getString(R.string.manifest_aiv_launcher_name);

        if (startupActivityClassName.endsWith("PublicUrlActivity")) {
            return StartupIntentType.PUBLIC_URL;
        }
        return StartupIntentType.HOME;
    }

    //------------------ NetworkAccessPolicyProvider

    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        // For HOME, the whitelist holds the HTML gateway URL. For PUBLIC_URL it is empty, so only
        // paths in the default whitelist are allowed.
        final Set<String> whiteList = new HashSet<String>();
        if (getStartupIntentType() == StartupIntentType.HOME) {
            // allow the HTML gateway URL for the home intent
            final String gatewayUrl = ActivityUtils.getHTMLGatewayUrl(null);
            whiteList.add(gatewayUrl);
        }
        return new StartupNetworkAccessPolicy(whiteList);
    }

    /**
     * Copies the given URLs into its own set at construction. A URI is allowed when its full
     * string form exactly matches a listed URL or when its path is in
     * NetworkAccessManager.DEFAULT_WHITELIST. For example, the gateway URL with an added query
     * string fails the exact match and passes only if its path is in the default whitelist.
     */
    private static final class StartupNetworkAccessPolicy implements NetworkAccessPolicy {

        private final Set<String> mWhitelist = new HashSet<>();

        StartupNetworkAccessPolicy(final Collection<String> whitelist) {
            this.mWhitelist.addAll(whitelist);
        }

        @Override
        public boolean isNetworkingAllowed(final URI uri) {
            return (mWhitelist.contains(uri.toString())
                    || NetworkAccessManager.DEFAULT_WHITELIST.contains(uri.getPath()));
        }
    }
    /***************
     * Performance Optimization Field and Methods
     ***************/
    private final ViewTreeObserver.OnPreDrawListener disableDraws = new ViewTreeObserver.OnPreDrawListener() {
        // Returning false from onPreDraw cancels the current draw pass, so while this listener is
        // registered the content view is not drawn.
        @Override
        public boolean onPreDraw() {
            return false;
        }
    };

    /**
     * Registers disableDraws on the content view's tree observer. Any failure, such as
     * findViewById returning null, is swallowed.
     */
    private void setDrawingFalse() {
        try {
            final View view = this.findViewById(android.R.id.content);
            view.getViewTreeObserver().addOnPreDrawListener(disableDraws);
        } catch (Throwable t) {
            // Suppress all exceptions
        }
    }

    /**
     * Removes disableDraws only while the observer is alive, because a ViewTreeObserver that is no
     * longer alive throws when its listeners are changed. Other failures are swallowed.
     */
    private void setDrawingTrue() {
        try {
            final View view = this.findViewById(android.R.id.content);
            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(disableDraws);
            }
        } catch (Throwable t) {
            // Suppress all exceptions
        }
    }
}
