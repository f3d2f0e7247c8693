/*
 * Drives the app's startup sequence by queuing startup-task priority sets for background execution
 * at fixed lifecycle points and by tracking which activity is on top. initialize must run before
 * onApplicationContextLoading, since it creates the supplier that method calls.
 * onApplicationContextLoading must run before the other methods, because it fetches the
 * StartupTaskService they use, installs a task lifecycle callback and an activity lifecycle
 * listener, and queues the high-priority set. A HOME start, a startup-activity creation or a
 * restore from saved state then locks the sequence, and the HOME and restore paths queue further
 * sets. The inner tracker shares the outer fields: it updates the top activity and the live
 * gateway count, and finishes the startup activity. Task-bound user activities are tagged with an
 * intent action and task ID, and a matching result marks the task as succeeded.
 */
package com.amazon.mShop.startup.sequence.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.android.startupTask.api.UniversalTaskLifecycleCallback;
import com.amazon.mShop.bottomTabs.NavigationGroupCreator;
import com.amazon.mShop.home.web.MShopWebGatewayMigrationActivity;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.partner.ActivityLifecycleEventListener;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.mShop.startup.StartupTaskInterceptor;
import com.amazon.mShop.startup.latency.WebViewPrewarmer;
import com.amazon.mShop.startup.latency.WeblabCacheForAppStart;
import com.amazon.mShop.startup.sequence.api.StartupIntentType;
import com.amazon.mShop.startup.sequence.api.StartupIntentTypeSupplier;
import com.amazon.mShop.startup.sequence.api.StartupModeManager;
import com.amazon.mShop.startup.sequence.api.StartupSequenceExecutor;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.startup.sequence.api.StartupSequenceSupplier;
import com.amazon.mShop.startup.task.DefaultStartupSequenceSupplier;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.util.ApplicationStateListener;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Default implementation of StartupSequenceExecutor.
 */
class StartupSequenceExecutorImpl implements StartupSequenceExecutor {

    private final static String TAG = "StartupSequenceExecutorImpl";

    private final static String CRASH_INVESTIGATION_TAG = "Crash_Investigation";

    /**
     * Upper bound in milliseconds on the busy-wait in checkAndInitializeIfStartedFromSavedState;
     * if the gateway condition is never met, the loop gives up after 5000 ms of elapsed realtime.
     */
    private final static int MAX_WAIT_TIME_DURING_STARTUP = 5000; //ms

    /**
     * These fully qualified names are compared as strings against the restored activity's
     * component class name.
     */
    private static final String MAIN_ACTIVITY_CLASS_NAME = "com.amazon.mShop.navigation.MainActivity";

    private static final String DEEPLINKING_ACTIVITY_CLASS_NAME = "com.amazon.mShop.httpUrlDeepLink.DeepLinkingActivity";

    private static final String KUBER_RENDERING_ACTIVITY_CLASS_NAME = "com.amazon.mShop.kuber.rendering.activity.KuberRenderingActivity";

    private static final String STORE_MODES_ACTIVITY_CLASS_NAME = "com.amazon.mShop.storemodes.StoreModesActivity";

    /**
     * Key under which the result intent carries the task ID back to the launching activity.
     */
    private final static String INTENT_EXTRA_DATA_TASK_ID = "intentExtraDataTaskId";

    /**
     * Extra key for the task ID on the outgoing intent; onBindStartupTask and onNotifyStartupTask
     * read it back.
     */
    private final static String INTENT_DATA_STARTUP_TASK_ID = "intentDataStartupTaskId";

    /**
     * Marks an intent as bound to a startup task; both receiving methods ignore intents with any
     * other action.
     */
    private final static String ACTION_STARTUP_TASK = "actionStartupTask";

    private final static String INTENT_EXTRA_DATA_TASK_RESULT = "intentExtraDataTaskResult";

    private final static String RESULT_SUCCEED = "taskResultSucceed";

    /**
     * Task ID recorded by onBindStartupTask and cleared after onNotifyStartupTask reports success,
     * so a second notification for the same intent does nothing.
     */
    private String mStartupTaskId;

    private boolean mIsFireDevice;

    private StartupSequenceSupplier mStartupSequenceSupplier;

    private StartupTaskService mStartupTaskService;

    /**
     * True only after the restore path in checkAndInitializeIfStartedFromSavedState; HOME starts
     * and startup-activity creation set it back to false.
     */
    private boolean mIsStartedFromSavedState;

    /**
     * A factory for creating NavigationGroupCreator instances.
     */
    private NavigationGroupCreatorFactory mNavigationGroupCreatorFactory;

    /**
     * Set by the HOME start and startup-activity paths; while true,
     * canServiceCurrentStartupActivity returns false. Only unlockStartupActivity clears it.
     */
    private boolean mIsStartupSequenceLocked = false;

    // Number of times the home startup sequence has been started
    private int mHomeActivityCounter;

    /**
     * When true, the lifecycle tracker leaves the startup activity open; initialize and
     * onCleanupBeforeMainPageLoading reset it.
     */
    private boolean mIsStartupActivityPreserved;
    /**
     * Activity finished by onCleanupBeforeMainPageLoading; while non-null, the tracker checks on
     * every resume and destroy whether to close it.
     */
    private Activity mStartupActivity;
    /**
     * One-shot flag: canServiceCurrentStartupActivity reads it and clears it on every call.
     */
    private boolean mAppRestarting;
    /**
     * Set by the HOME start, startup-activity and restore paths and by every onCreate the tracker
     * sees; nothing here clears it when that activity is destroyed.
     */
    private Activity mCurrentTopActivity;

    // Number of live gateway activity instances.
    private volatile int mGatewayActivityInstanceCounter;

    // Creates NavigationGroupCreator instances.
    /* package */ static class NavigationGroupCreatorFactory {
        /**
         * Returns a new creator on each call; onStartHomeActivity takes one per HOME start.
         */
        NavigationGroupCreator getNavigationGroupCreator() {
            return new NavigationGroupCreator();
        }
    }

    /**
     * Creates the supplier and factory that onApplicationContextLoading and onStartHomeActivity
     * dereference, so it must be called before them.
     */
    @Override
    public void initialize() {
        mStartupActivity = null;
        mIsStartupActivityPreserved = false;
        mStartupSequenceSupplier = new DefaultStartupSequenceSupplier();
        mNavigationGroupCreatorFactory = new NavigationGroupCreatorFactory();
    }

    @Override
    public void onApplicationContextLoading(Context appContext, boolean isFire) {
        Log.i(StartupSequenceSupplier.class.getSimpleName(), "in context loading");
        // Every later method uses this service, so this method must run before them.
        mStartupTaskService = ShopKitProvider.getService(StartupTaskService.class);
        mStartupTaskService.setApplicationContext(appContext);
        mStartupTaskService.setUniversalTaskLifecycleCallback(new StartupTaskMonitorCallback());
        AmazonApplication.getActivityLifecycleEventSupplier().addActivityContextListener(new ActivityLifecycleTracker());

        mIsFireDevice = isFire;
        // The supplier registers its context-loading tasks first; then only the high-priority set
        // is queued, and medium tasks wait for a HOME start, a restore or
        // executeAllPendingStartupTasks.
        mStartupSequenceSupplier.onApplicationContextLoading(mStartupTaskService);
        mStartupTaskService.requestExecutionOnBackground(StartupTaskService.HIGH_PRIORITY_SET);
    }

    @Override
    public boolean isStartedFromSavedState() {
        return mIsStartedFromSavedState;
    }

    @Override
    public boolean isFireDevice() {
        return mIsFireDevice;
    }

    @Override
    public void executeAllPendingStartupTasks() {
        mStartupTaskService.requestExecutionOnBackground(StartupTaskService.HIGH_MED_PRIORITY_SET);
    }

    @Override
    public void onStartHomeActivity(Activity homeActivity) {
        // Guava throws IllegalArgumentException with this message when the activity is null.
        Preconditions.checkArgument(homeActivity != null, "Startup activity should not be null!");
        Log.i(StartupSequenceSupplier.class.getSimpleName(), "start HOME activity");

        // A HOME start is a fresh launch: the saved-state flag is cleared and the sequence locked,
        // so later canServiceCurrentStartupActivity calls return false.
        mIsStartedFromSavedState = false;
        lockStartupActivity();
        onStartHome(homeActivity);
        // Assigned after onStartHome; this is the activity the tracker finishes once no startup
        // tasks remain, unless it is preserved.
        mStartupActivity = homeActivity;
        mStartupSequenceSupplier.onStartHomeActivity(mStartupTaskService);
        // Queued after the supplier's HOME step so the tasks it registered are included.
        mStartupTaskService.requestExecutionOnBackground(StartupTaskService.HIGH_MED_PRIORITY_SET);
        WebViewPrewarmer.prewarm(homeActivity);

        //Post-homePage tasks run only when started from the startup activity
        if (WeblabCacheForAppStart.INSTANCE.isFromStartupActivity()) {
            //Execute fireFirstActivityCreation before post-homePage task.
            EventLogger.Event startEvent = ShopKitProvider.getService(StartupLatencyLogger.class)
                    .start("fireFirstActivityCreatedEvent." + NavigationGroupCreator.class.getName());
            // Runs on the calling thread inside the latency event started above, and before the
            // post-home supplier step, so first-activity creation fires ahead of the post-home
            // tasks.
            mNavigationGroupCreatorFactory.getNavigationGroupCreator().onFirstActivityCreated();
            startEvent.end();

            mStartupSequenceSupplier.onPostStartHomeActivity(mStartupTaskService);
            // Only the medium set is queued here; high and medium were already queued above.
            mStartupTaskService.requestExecutionOnBackground(StartupTaskService.MED_PRIORITY_SET);
        }
        // Notifies lifecycle listeners, including this class's tracker, which sets the top
        // activity again and counts gateway instances.
        AmazonApplication.getActivityLifecycleEventSupplier().fireOnCreate(homeActivity);
    }

    @Override
    public void onStartupActivityCreate(Activity startupActivity) {
        Log.i(StartupSequenceSupplier.class.getSimpleName(), "called in StartupActivity.onCreate");

        // Unlike onStartHomeActivity, this path skips onStartHome and the supplier and queues no
        // tasks; it only locks, counts and records the activity.
        mIsStartedFromSavedState = false;
        lockStartupActivity();
        // Once nonzero, the counter makes checkAndInitializeIfStartedFromSavedState skip its
        // restore path.
        mHomeActivityCounter++;
        mCurrentTopActivity = startupActivity;
        mStartupActivity = startupActivity;
        mStartupTaskService.setCurrentActivity(startupActivity);
    }

    @Override
    public void checkAndInitializeIfStartedFromSavedState(Activity activity) {
        Preconditions.checkArgument(activity != null, "Startup activity should not be null!");

        if (activity instanceof AmazonActivity) {
            StartupModeManager modeManager = StartupSequenceProvider.getModeManager();
            // Passes whether the activity is the gateway migration activity to the mode manager.
            modeManager.updateBootModeFromAmazonActivity(activity instanceof MShopWebGatewayMigrationActivity);
        }

        // The counter is only ever incremented, and onStartHome increments it here, so the restore
        // path runs at most once per executor and only when no HOME or startup activity came
        // first.
        if (mHomeActivityCounter == 0 && !(activity instanceof StartupActivity)) {

            Log.i(StartupSequenceSupplier.class.getSimpleName(), "started without HOME activity");
            mIsStartedFromSavedState = true;
            onStartHome(activity);
            mStartupSequenceSupplier.onStartFromSavedState(mStartupTaskService);

            // Taken before queuing so the 5000 ms bound also covers the first request.
            final long startTime = SystemClock.elapsedRealtime();
            mStartupTaskService.requestExecutionOnBackground(StartupTaskService.HIGH_MED_PRIORITY_SET);
            WebViewPrewarmer.prewarm(activity);

            // Wait for the gateway task, bounded by MAX_WAIT_TIME_DURING_STARTUP
            while (!mStartupTaskService.isConditionSatisfied("app_gateway_activity") &&
                    SystemClock.elapsedRealtime() - startTime < MAX_WAIT_TIME_DURING_STARTUP) {
                // Busy-waits on the calling thread, re-requesting the set and yielding each pass;
                // if the gateway condition holds after 300 ms the loop ends then, otherwise it
                // ends at 5000 ms.
                mStartupTaskService.requestExecutionOnBackground(StartupTaskService.HIGH_MED_PRIORITY_SET);
                Thread.yield();
            }
            // Logged even when the loop ended on the timeout rather than on the condition.
            Log.i(StartupSequenceSupplier.class.getSimpleName(), "Gateway task executed. Now, resuming the current activity.");

            //When restored from saved state, launch the MainActivity here if navigation requires it.
            NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
            // The redirect and finish steps below are skipped entirely when the service is
            // unavailable.
            if ( navigationService != null ){
                String currentActivityName = activity.getComponentName().getClassName();

                // For a restored activity named com.example.FooActivity the ref marker is
                // com.example.FooActivity_ssf.
                String refMarker = currentActivityName + "_ssf";
                // With navigation enabled, any activity except MainActivity, the deep-link
                // activity or, under treatment T2, the Kuber rendering activity is replaced by
                // MainActivity and finished.
                if (navigationService.isEnabled() && !MAIN_ACTIVITY_CLASS_NAME.equals(currentActivityName) && !DEEPLINKING_ACTIVITY_CLASS_NAME.equals(currentActivityName)
                        && !isKuberContainerActivityAndStartupEnabled(currentActivityName)) {
                    Log.i(TAG, "Launching MainActivity from StartupSequenceExecutorImpl");
                    Intent intent = new Intent();
                    intent.setClassName(ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext(),
                            MAIN_ACTIVITY_CLASS_NAME);
                    // NEW_TASK with CLEAR_TASK clears the existing task so MainActivity becomes
                    // its root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Stores the navigation start time in the intent for navigation timing.
                    ActivityUtils.putNavigationStartTime(intent);
                    Log.i(CRASH_INVESTIGATION_TAG, TAG + " startActivity is called to start MainActivity.");
                    activity.startActivity(intent);
                    Log.i(CRASH_INVESTIGATION_TAG, activity.getClass().getSimpleName() + " status before executing finish: " + "isDestroyed" + activity.isDestroyed() + ", " + "isFinishing" + activity.isFinishing());
                    activity.finish();
                    AppChromeMetricsLogger.getInstance().logRefMarker(refMarker);
                }
                // With navigation disabled, a restored MainActivity or StoreModesActivity is
                // finished without starting a replacement.
                if (!navigationService.isEnabled() && (MAIN_ACTIVITY_CLASS_NAME.equals(currentActivityName) || STORE_MODES_ACTIVITY_CLASS_NAME.equals(currentActivityName))) {
                    Log.i(TAG, "Finish MainActivity from StartupSequenceExecutorImpl");
                    activity.finish();
                    AppChromeMetricsLogger.getInstance().logRefMarker(refMarker);
                }
            }
        }
    }

    /**
     * Shared by the HOME start and restore paths: counts the start, records the top activity, sets
     * up boot mode and navigation timing, and hands the activity to the task service.
     */
    private void onStartHome(Activity homeActivity) {
        mHomeActivityCounter++;
        mCurrentTopActivity = homeActivity;

        StartupModeManager modeManager = StartupSequenceProvider.getModeManager();
        // Detection is skipped once warm boot is already known.
        if (!modeManager.isWarmBoot()) {
            modeManager.detectBootMode();
        }

        // Mark the startup activity creation so app start time is used for navigation timing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ApplicationStateListener.getInstance().onStartUpActivityCreateStart();
            MASHNavigationTimeUtil.setNeedToUseAppStartTime(true);
        }

        // Re-checked after detection, which may have just switched to warm boot; a warm boot
        // resets the medium and low priority sets.
        if (modeManager.isWarmBoot()) {
            mStartupTaskService.reset(StartupTaskService.MED_LOW_PRIORITY_SET);
        }
        mStartupTaskService.setCurrentActivity(homeActivity);
    }

    @Override
    public Activity getCurrentTopActivity() {
        return mCurrentTopActivity;
    }

    /**
     * Finishes and forgets the startup activity; with none recorded it does nothing, so repeated
     * calls have no further effect.
     */
    @Override
    public void onCleanupBeforeMainPageLoading() {
        if (mStartupActivity != null) {
            mStartupActivity.finish();
            mStartupActivity = null;
            mIsStartupActivityPreserved = false;
        }
    }

    @Override
    public void onCancelStartupSequence() {
        onCleanupBeforeMainPageLoading();
        // Cleanup runs first, then the mode manager is told the boot was cancelled.
        StartupSequenceProvider.getModeManager().onBootCancelled();
    }

    @Override
    public void onStartUserActivity(Activity launchActivity, Intent intent, String taskId) {
        // An empty task ID or a null activity or intent is logged and ignored; nothing is started.
        if (Util.isEmpty(taskId) || launchActivity == null || intent == null) {
            Log.i(TAG,"invalid parameter!");
            return;
        }
        // The task ID and action let the started activity's onBindStartupTask and
        // onNotifyStartupTask recognize the intent.
        intent.putExtra(INTENT_DATA_STARTUP_TASK_ID, taskId);
        intent.setAction(ACTION_STARTUP_TASK);

        // Request code 16, the same one the overload below passes to the navigation service.
        launchActivity.startActivityForResult(intent, 16);
    }

    @Override
    public void onStartUserActivity(Activity host, FragmentGenerator generator, Intent intent, String taskId, int... dependencies) {
        if (Util.isEmpty(taskId) || host == null || intent == null) {
            Log.i(TAG,"invalid parameter!");
            return;
        }
        intent.putExtra(INTENT_DATA_STARTUP_TASK_ID, taskId);
        intent.setAction(ACTION_STARTUP_TASK);
        // The navigation service performs the launch, passing the generator and dependency list
        // through.
        ShopKitProvider.getService(NavigationService.class).navigateForResult(host, intent,
               16, generator, dependencies);

        //metrics
        String className = generator.getClass().getSimpleName();
        // Task ID t1 with a generator class named LoginGenerator logs the counter value
        // t1/LoginGenerator.
        ShopKitProvider.getService(DcmMetricsProvider.class).logCounter("ShowPageAtStartupStage", taskId + "/" + className);
    }

    @Override
    public void onBindStartupTask(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_STARTUP_TASK.equals(intent.getAction())) {
            // Only intents carrying the startup action update the ID; a null intent or any other
            // action leaves the previous ID in place.
            mStartupTaskId = (String)intent.getCharSequenceExtra(INTENT_DATA_STARTUP_TASK_ID);
        }
    }

    /**
     * Sets a result only when the action matches and the intent's task ID equals the bound one:
     * with t1 bound, an intent carrying t1 gets RESULT_OK, its task resolved and the ID cleared,
     * while one carrying t2 changes nothing.
     */
    @Override
    public void onNotifyStartupTask(Activity startupActivity, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ACTION_STARTUP_TASK.equals(intent.getAction())) {
            return;
        }
        if (Util.isEmpty(mStartupTaskId)) {
            return;
        }
        if (!Util.isEqual(intent.getStringExtra(INTENT_DATA_STARTUP_TASK_ID), mStartupTaskId)) {
            return;
        }
        Intent result = new Intent(ACTION_STARTUP_TASK);
        result.putExtra(INTENT_EXTRA_DATA_TASK_ID, mStartupTaskId);
        result.putExtra(INTENT_EXTRA_DATA_TASK_RESULT, RESULT_SUCCEED);
        startupActivity.setResult(Activity.RESULT_OK, result);

        // resolveTaskState reads mStartupTaskId, so it must run before the ID is cleared on the
        // next line.
        resolveTaskState();
        mStartupTaskId = null;
    }

    /*
     * Marks the state of the current startup task as succeeded, if a resolver exists.
     */
    private void resolveTaskState() {
        // An absent Optional means no resolver is registered for the ID, and nothing is marked.
        Optional<TaskStateResolver> taskStateResolver = mStartupTaskService.getResolver(mStartupTaskId);
        if (taskStateResolver.isPresent()) {
            taskStateResolver.get().success();
        }
    }

    @Override
    public void lockStartupActivity() {
        mIsStartupSequenceLocked = true;
    }

    @Override
    public boolean isStartupActivityLocked() {
        return mIsStartupSequenceLocked;
    }

    @Override
    public void unlockStartupActivity(boolean isCancel) {
        // Clearing the lock lets canServiceCurrentStartupActivity return true again; on cancel the
        // startup activity is also finished, the boot marked cancelled and the medium and low sets
        // reset.
        mIsStartupSequenceLocked = false;
        if (isCancel) {
            onCancelStartupSequence();
            mStartupTaskService.reset(StartupTaskService.MED_LOW_PRIORITY_SET);
        }
    }

    @Override
    public void preserveStartupActivity() {
        mIsStartupActivityPreserved = true;
    }

    /**
     * Example: unlocked, SDK above M, a HOME intent, one live gateway activity and no restart flag
     * yields false; after setAppRestarting the same call yields true.
     */
    @Override
    public boolean canServiceCurrentStartupActivity(StartupIntentTypeSupplier startupIntentTypeSupplier) {
        Preconditions.checkArgument(startupIntentTypeSupplier != null, "StartupIntentTypeSupplier should be valid.");

        boolean canService = !isStartupActivityLocked();
        if (!canService) {
            Log.w(StartupSequenceSupplier.class.getSimpleName(),
                    "Startup Sequence is locked. StartupActivity is skipped.");
        } else {
            // Above Android M, multiple gateway instances may exist.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (startupIntentTypeSupplier.getStartupIntentType() == StartupIntentType.HOME) {
                    // A HOME start is ignored while a gateway activity exists, unless the app is restarting.
                    if (!mAppRestarting && (mGatewayActivityInstanceCounter != 0)) {
                        canService = false;
                    }
                }

                if (!canService) {
                    Log.w(StartupSequenceSupplier.class.getSimpleName(),
                            "Android-N Multi-Gateway detected: current startup will be ignored.");
                }
            }
        }
        // The restarting flag is consumed by every call, whatever the outcome, so it covers only
        // the next check.
        mAppRestarting = false;
        return canService;
    }

    @Override
    public void setAppRestarting() {
        mAppRestarting = true;
    }

    /**
     * Registered in onApplicationContextLoading; it receives events for all activities, not only
     * startup ones.
     */
    private class ActivityLifecycleTracker implements ActivityLifecycleEventListener {
        @Override
        public void onCreate(Activity activity) {
            mCurrentTopActivity = activity;
            if (activity instanceof MShopWebGatewayMigrationActivity) {
                // Decremented in onDestroy, so the counter tracks gateway instances created and
                // not yet destroyed.
                ++mGatewayActivityInstanceCounter;

            }
        }

        @Override
        public void onResume(Activity activity) {
            if (null != mStartupActivity) {
                // On any activity's resume, the startup activity is closed only once the task
                // service reports no remaining tasks.
                checkAndCloseStartupActivityIfRequired(false);
            }
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
            if (null != mStartupActivity) {
                // On any activity's destroy, the startup activity is closed whether or not tasks
                // remain, unless it is preserved.
                checkAndCloseStartupActivityIfRequired(true);
            }
            if (activity instanceof MShopWebGatewayMigrationActivity) {
                --mGatewayActivityInstanceCounter;
            }
        }

        private void checkAndCloseStartupActivityIfRequired(final boolean forceClose) {
            // Close the startup activity unless it is preserved; without forceClose, only once the
            // task service is empty.
            if (!mIsStartupActivityPreserved && (forceClose || mStartupTaskService.isEmpty())) {
                onCleanupBeforeMainPageLoading();
            }
        }
    }

    private boolean isKuberContainerActivityAndStartupEnabled(String currentActivityName) {
        // The treatment is queried and cached for app start on every call, before the activity
        // name is compared.
        final String isKuberContainerActivityAndStartupEnabled = ShopKitProvider.getService(WeblabService.class)
            .getTreatmentAndCacheForAppStartWithTrigger("KUBER_CONTAINER_ACTIVITY_STARTUP_SEQUENCE_520802", "T2");
        // True only when the treatment is T2 and the activity is the Kuber rendering activity; any
        // other treatment or name gives false.
        if ("T2".equals(isKuberContainerActivityAndStartupEnabled) && KUBER_RENDERING_ACTIVITY_CLASS_NAME.equals(currentActivityName)) {
            Log.i(TAG, "Activity is KuberRenderingActivity. Will not launch MainActivity");
            return true;
        }
        return false;
    }

    /**
     * Times each task in the latency logger under its ID, starting before it runs and ending on
     * success or failure, and forwards registrations to the interceptor; both outcome callbacks
     * return true.
     */
    private static class StartupTaskMonitorCallback implements UniversalTaskLifecycleCallback {

        private final StartupTaskInterceptor mStartupTaskInterceptor;

        private StartupTaskMonitorCallback() {
            // The interceptor instance is fetched once, when onApplicationContextLoading creates
            // this callback.
            mStartupTaskInterceptor = StartupTaskInterceptor.getInstance();
        }

        @Override
        public void onRegistered(StartupTaskDescriptor taskDescriptor) {
          mStartupTaskInterceptor.onTaskRegistered(taskDescriptor);
        }

        @Override
        public void beforeStart(StartupTaskDescriptor taskDescriptor) {
            ShopKitProvider.getService(StartupLatencyLogger.class).start(taskDescriptor.getId());
        }

        @Override
        public boolean onSuccess(StartupTaskDescriptor taskDescriptor) {
            ShopKitProvider.getService(StartupLatencyLogger.class).end(taskDescriptor.getId());
            return true;
        }

        @Override
        public boolean onFailure(StartupTaskDescriptor taskDescriptor) {
            ShopKitProvider.getService(StartupLatencyLogger.class).end(taskDescriptor.getId());
            return true;
        }
    }
}
