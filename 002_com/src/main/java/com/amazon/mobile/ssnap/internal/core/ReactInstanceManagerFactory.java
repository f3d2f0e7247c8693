package com.amazon.mobile.ssnap.internal.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.location.ssnap.LocationServiceSSNAPPackage;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.filestore.AssetFile;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.exceptions.SsnapAbiException;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.metrics.SsnapMarker;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.FeatureStoreModule;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.amazon.mobile.ssnap.tasks.TaskErrorHandler;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DeviceUtil;
import com.amazon.mobile.ssnap.util.LogUtil;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.ssnap.SsnapReactExperiments;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.shell.MainReactPackage;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Factory class responsible for creating and setting up a {@link ReactInstanceManager} to create and initialize
 * the {@link ReactContext}.
 *
 * JS engine selection treatments: "T2" and "T3" use Hermes, "T3" additionally uses the bundled Hermes shell.
 */
public class ReactInstanceManagerFactory {
    /**
     * The limit on the number of warmed up ReactContext objects allowed per {@link Feature}.
     * A warmed environment is consumed only when {@link #getWarmedEnvironment(String)} is called.
     */
    public static final int WARMED_LIMIT = 1;

    /**
     * The feature name for search app.
     */
    public static final String SSNAP_SEARCH_FEATURE_NAME = "search";

    private static final String TAG = ReactInstanceManagerFactory.class.getSimpleName();

    /**
     * For testing purposes.
     */
    @VisibleForTesting
    static Executor sBackgroundExecutor = Task.BACKGROUND_EXECUTOR;

    // Keep track of warmed features.
    private final Map<String, BlockingQueue<Task<ReactInstanceTaskResponse>>> mWarmedFeaturesTaskMap = new ConcurrentHashMap<>();

    // Inject properties
    private final DebugSettings mDebugSettings;
    private final Debuggability mDebuggability;
    private final ClientStore mClientStore;
    private final MShopFeatureManager mMShopFeatureManager;
    private final SsnapMetricsHelper mSsnapMetricsHelper;
    private final Availability mAvailability;
    private final SsnapPlatform mSsnapPlatform;
    private final MShopReactOkHttpClientFactory mReactOkHttpClientFactory;

    public ReactInstanceManagerFactory(final DebugSettings debugSettings, final Debuggability debuggability,
                                       final MShopFeatureManager mShopFeatureManager, final ClientStore clientStore,
                                       final SsnapMetricsHelper ssnapMetricsHelper, final Availability availability, final SsnapPlatform ssnapPlatform,
                                       final MShopReactOkHttpClientFactory reactOkHttpClientFactory) {
        mDebugSettings = debugSettings;
        mDebuggability = debuggability;
        mClientStore = clientStore;
        mMShopFeatureManager = mShopFeatureManager;
        mSsnapMetricsHelper = ssnapMetricsHelper;
        mAvailability = availability;
        mSsnapPlatform = ssnapPlatform;
        mReactOkHttpClientFactory = reactOkHttpClientFactory;
    }

    /**
     * Extracts the {@link Feature} from the {@code featureTask} when it successfully completes, and returns a
     * {@link Task} to create a new {@link ReactInstanceManager} for it.
     *
     * @param featureTask Task that returns a Feature used to create a {@link ReactInstanceManager}.
     * @return A {@link Task} that returns a {@link ReactInstanceTaskResponse} object.
     */
    public Task<ReactInstanceTaskResponse> createReactInstanceManager(final Task<Feature> featureTask) {
        return featureTask.onSuccessTask(new Continuation<Feature, Task<ReactInstanceTaskResponse>>() {
            @Override
            public Task<ReactInstanceTaskResponse> then(final Task<Feature> task) throws Exception {
                return createReactInstanceManager(task.getResult());
            }
        });
    }

    private Feature getSsnapShellFeature() {
        return new Feature(
                "ssnap-shell",
                new SsnapManifest.Builder()
                        .name("ssnap-shell")
                        .isBundleStripped(false)
                        .isSharedBridge(false)
                        .locationURL("assets://ssnap-shell.android.hbc")
                        .build(),
                new AssetFile("ssnap-app_bundle-store/ssnap-shell.android.hbc")
        );
    }

    /**
     * Gets the {@link ReactInstanceManager} from the WarmedEnvironments for the ssnap-shell and side loads the
     * underlying feature.
     *
     * @param feature {@link Feature} to be side loaded.
     * @return Async {@link Task} that returns a {@link ReactInstanceTaskResponse} object.
     */
    @VisibleForTesting
    Task<ReactInstanceTaskResponse> createReactInstanceManagerForNonMonolithic(final Feature feature) {
        Preconditions.checkArgument(!feature.isMonolithic(), "feature should be nonMonolithic!");
        final BlockingQueue<Task<ReactInstanceTaskResponse>> warmedSsnapShellQueue = mWarmedFeaturesTaskMap.get(
                "ssnap-shell");

        Task<ReactInstanceTaskResponse> ssnapShellTask;

        final int compatVersion = feature.getManifest().getSsnapShellCompatVersion();
        final int currentCatalystVersion = mSsnapPlatform.getSsnapVersion();

        // A compat version of 0 or one equal to the platform's version means the default shell can
        // host this feature. Only then is the warmed shell pool consulted. A warmed shell is never
        // taken for a feature that asks for a different compat version.
        if (compatVersion == 0 || compatVersion == currentCatalystVersion) {
            // Use the ssnap-shell warmed if available.

            ssnapShellTask = warmedSsnapShellQueue != null ? warmedSsnapShellQueue.poll() : null;
            // This marker is recorded even when the pool is missing or empty and poll returned
            // null.
            SsnapMarker.instant("WarmedSsnapShellUsed");
        } else {
            // The split has requested for a ReactInstanceManager with a different compatibility version.
            // Hence, warmed fetch logic needs to be skipped (goes to "ssnap-shell-compat-v<compatVersion>")

            // Logging event about SSNAP operating in COMPAT MODE
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.COMPAT_MODE)
                    .feature(feature)
                    .build());

            // For a compat version of 3 this fetches "ssnap-shell-compat-v3". That shell is built
            // fresh each time and is never pooled.
            ssnapShellTask = createReactInstanceManager(
                    mClientStore.getFeatureAsync(getCompatSsnapShellFeatureName(compatVersion), null));
        }

        // This is null when no shell queue exists yet or the queue was empty. A shell is then
        // built on the spot instead of waiting for warming.
        if (ssnapShellTask == null) {
            //Creating a new ssnap-shell if not skipping warmed logic and also not pre-warmed
            LogUtil.trace(TAG, "Split feature without a warmed 'ssnap-shell' instance.  Creating once now.");
            // Under treatment "T3" the shell comes from the APK asset bundle, so the client store
            // is not involved.
            if (SsnapWeblab.JS_ENGINE_SELECTION.getAppStartTreatmentAndRecordTrigger().equals("T3")) {
                ssnapShellTask = createReactInstanceManager(getSsnapShellFeature());
            } else {
                ssnapShellTask = createReactInstanceManager(
                        mClientStore.getFeatureAsync("ssnap-shell", null));
            }
        }

        // The continuation runs on the shell task's success. It side-loads the feature into that
        // same shell and returns the same response task. Failures pass through
        // handleExceptionGracefully, which always rethrows, so the resulting task faults.
        return ssnapShellTask
                .onSuccessTask(new Continuation<ReactInstanceTaskResponse, Task<ReactInstanceTaskResponse>>() {
                    @Override
                    public Task<ReactInstanceTaskResponse> then(final Task<ReactInstanceTaskResponse> task)
                            throws Exception {
                        // There should never be any Exception thrown from ReactInstanceManager creation.
                        if (task.isFaulted()) {
                            SsnapMetricName metricName = SsnapMetricName.REACT_INSTANCE_MANAGER_CREATION_ERROR;
                            Exception gracefulHandledException = new SsnapAbiException(metricName.getName(), task.getError());
                            handleExceptionGracefully(gracefulHandledException, metricName);
                        } else {
                            try {
                                // The warmed queue is passed in so that a replacement shell can be
                                // warmed once this one has been consumed.
                                initializeForNonMonolithic(task, feature, warmedSsnapShellQueue);
                            } catch (Throwable t) {
                                SsnapMetricName metricName = SsnapMetricName.REACT_CONTEXT_CREATION_ERROR;
                                Exception exception = new Exception(metricName.getName() , t);
                                handleExceptionGracefully(exception, metricName);
                            }
                        }
                        return task;
                    }
                });

    }

    /**
     * Turns a ready shell into the host for a split feature. The shell's React context must
     * already be initialized, because it is read without a null check. The steps run in this
     * order: side-load, point dev support at the feature's URL, tag the exception handler, record
     * the feature as loaded, then refill the pool.
     */
    private void initializeForNonMonolithic(final Task<ReactInstanceTaskResponse> task,
                                            final Feature feature,
                                            BlockingQueue warmedQueue) throws InterruptedException {
        final SsnapMarker m = SsnapMarker.from(
                "RIMFactory.InitializeForNonMonolithic",
                SsnapMarker.buildMetadata().feature(feature).build()
        ).begin();

        // Developers can specify and test against a bundle on some CDN.
        final String primaryBundleURL = Objects.toString(feature.getManifest().getPrimaryBundleURL(), "");
        final String featureName = feature.getManifest().getFeatureName();
        // The feature named "ssnap-canary" never gets developer support, even in debug builds.
        boolean isDebugMode = mDebuggability.isDebugBuild() && !"ssnap-canary".equals(featureName);

        // Side load the Feature bundle
        task.getResult().getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance().getNativeModule(FeatureStoreModule.class).sideLoadFeatureAndDependencies(feature);

        if (isDebugMode && !primaryBundleURL.startsWith("assets://")) {
            final DevSupportManager devSupportManager = task.getResult().getReactInstanceManager().getDevSupportManager();
            devSupportManager.forceDisableDevSupport(false);
            devSupportManager.setBundleURL(primaryBundleURL);
        }
        // The handler is null in debug builds unless the release handler is enabled, so it is only
        // tagged when present.
        if (task.getResult().getReactExceptionHandler() != null) {
            task.getResult().getReactExceptionHandler().setFeature(feature);
        }
        // The response now reports this feature as current. The shell stays in the set of all
        // loaded features.
        task.getResult().setLoaded(feature);

        // With WARMED_LIMIT at 1, an empty or missing queue means the shell just used was the only
        // one. Warming another one keeps the next split feature from waiting on shell creation.
        if (warmedQueue == null || warmedQueue.size() < 1) {
            if (SsnapWeblab.JS_ENGINE_SELECTION.getAppStartTreatmentAndRecordTrigger().equals("T3")) {
                // warm the bundled ssnap-shell feature
                warmFeature(getSsnapShellFeature(), SystemClock.elapsedRealtime());
            } else {
                // otherwise warm the ssnap-shell feature from the client store
                warmFeature("ssnap-shell");
            }
        }

        LogUtil.trace(TAG, "Side loaded: %s", feature.getFeatureName());
        m.end();
    }

    /**
     * For example, compat version 2 gives "ssnap-shell-compat-v2".
     */
    private String getCompatSsnapShellFeatureName(int compatVersion) {
        return "ssnap-shell-compat-v" + compatVersion;
    }

    /**
     * Creates a {@link ReactInstanceManager} which can be used to setup the provided {@link Feature}.
     *
     * @param feature Monolithic Feature with the bundle provision applied.
     * @return Async {@link Task} that provides the configured ReactInstanceManager.
     */
    @VisibleForTesting
    Task<ReactInstanceTaskResponse> createReactInstanceManagerForMonolithic(final Feature feature) {
        Preconditions.checkArgument(feature.isMonolithic(), "feature should be monolithic!");
        LogUtil.trace(TAG, "Creating ReactInstanceManager for Monolithic feature '%s'.", feature.getFeatureName());
        // This throws synchronously, before any task exists, when the bundle file is missing.
        Preconditions.checkState(feature.getBundle().exists(),
                "Cannot create a ReactInstanceManager with a bundle that does not exist.");

        // Create a mutable Task to return a response.
        final Task<ReactInstanceTaskResponse>.TaskCompletionSource tcs = Task.create();

        // Load the libraries needed for this react application to run.
        Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            // Native libraries must load before any React instance is built. A
                            // failure sets the error on tcs, and the rethrow faults this step so
                            // the next step takes its error branch.
                            mAvailability.loadSoFiles();
                        } catch (final Throwable t) {
                            Exception exception = new Exception(t);
                            tcs.setError(exception);
                            throw exception;
                        }
                        return null;
                    }
                })
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(final Task<Void> task) throws Exception {
                        // Load the react context onto its own Task so that exceptions that occur during the creation of
                        // these environments is routed to the app.

                        // There should never be any Exception thrown from ReactContext creation.
                        if (!task.isFaulted()) {
                            try {
                                createReactContext(feature, tcs);
                            } catch (Throwable t) {
                                SsnapMetricName metricName = SsnapMetricName.REACT_CONTEXT_CREATION_ERROR;
                                Exception exception = new Exception(metricName.getName(), t);
                                // handleExceptionGracefully rethrows, so this step faults and the
                                // TaskErrorHandler below forwards the error to tcs.
                                handleExceptionGracefully(exception, metricName);
                            }
                        } else {
                            SsnapMetricName metricName = SsnapMetricName.REACT_INSTANCE_MANAGER_CREATION_ERROR;
                            Exception gracefulHandledException = new SsnapAbiException(metricName.getName(), task.getError());
                            handleExceptionGracefully(gracefulHandledException, metricName);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR) // Execute this on the UI thread.
                .continueWith(new TaskErrorHandler(tcs));   // Catch all the errors and return it to the TaskCompletionSource.

        return tcs.getTask(); // Return the Task that is associated with the response.
    }

    /**
     * Logs the error, records a counter for the given metric and reports it to the crash detection
     * helper. It then always rethrows the same exception, so a call to it never returns normally.
     */
    private void handleExceptionGracefully(final Exception gracefulHandledException, SsnapMetricName metricName)
            throws Exception {
        Log.e(TAG, "Error while creating React Instance Manager. DEVICE INFO: "
                + DeviceUtil.getConsolidatedDeviceInfo(obtainAppContext()), gracefulHandledException);

        // Publish metrics for ReactInstanceManager creation failure
        mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(metricName)
                .exception(gracefulHandledException)
                .metadata("DeviceInfo", DeviceUtil.getConsolidatedDeviceInfo(obtainAppContext()))
                .build());


        // Report Crash to MShop Crash Detection Helper
        MShopCrashDetectionHelper.getInstance().caughtException(gracefulHandledException);
        throw gracefulHandledException;
    }

    /**
     * Returns a Task that returns the ReactInstanceManager for the application or one that was warmed up. If the
     * environment was warmed, it is removed from the warm environment pool.
     *
     * @param featureName The feature to return the environment for.
     * @return Task that provides the context to use to create a ReactInstanceManager.
     */
    public Task<ReactInstanceTaskResponse> createReactInstanceManager(final String featureName) {
        // The warmed pool is tried first. Taking a warmed instance also starts warming its
        // replacement, so only a pool miss pays the full creation cost.
        final Task<ReactInstanceTaskResponse> warmTask = getWarmedEnvironment(featureName);
        return warmTask == null ? createReactInstanceManager(mClientStore.getFeatureAsync(featureName, null)) : warmTask;
    }

    /**
     * Given a {@link Feature}, determines the type of {@link ReactInstanceManager} to create.
     *
     * @param feature {@link Feature} to setup environment for.
     * @return A task that returns the prepared ReactInstanceManager.
     */
    public Task<ReactInstanceTaskResponse> createReactInstanceManager(final Feature feature) {
        // Monolithic features get their own instance built from their bundle. All others are
        // side-loaded into a shared "ssnap-shell" instance.
        return feature.isMonolithic()
                ? createReactInstanceManagerForMonolithic(feature)
                : createReactInstanceManagerForNonMonolithic(feature);
    }

    /**
     * Removes at most one warmed task and returns null when there is no queue or it is empty. The
     * refill runs asynchronously, so a second call right after may still miss.
     */
    private Task<ReactInstanceTaskResponse> getWarmedEnvironment(final String featureName) {
        final BlockingQueue<Task<ReactInstanceTaskResponse>> queue = mWarmedFeaturesTaskMap.get(featureName);
        final Task<ReactInstanceTaskResponse> task = queue != null ? queue.poll() : null;
        if (task != null) {
            warmFeature(featureName);   // Load the next one.
            SsnapMarker.instant("WarmedInstanceAvailable", SsnapMarker.buildMetadata().feature(featureName).build());
        } else {
            SsnapMarker.instant("WarmedInstanceUnavailable", SsnapMarker.buildMetadata().feature(featureName).build());
        }

        return task;
    }

    @VisibleForTesting
    ReactInstanceManager buildReactInstanceManager(final Feature feature, final boolean useDeveloperSupport, final ReactExceptionHandler mReactExceptionHandler) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        String isShellOnHermesOnlyTreatment = SsnapWeblab.JS_ENGINE_SELECTION
             .getAppStartTreatmentAndRecordTrigger();

        // Only treatments "T2" and "T3" select Hermes. Any other value leaves the builder's
        // default JavaScript executor in place.
        if (isShellOnHermesOnlyTreatment.equals("T2") || isShellOnHermesOnlyTreatment.equals("T3")) {
            builder = builder.setJavaScriptExecutorFactory(new HermesExecutorFactory());
        }

        // Initialize the ReactContext now with the core packages needed by the application.
        return builder.setApplication(SsnapApplicationProvider.create().getApplication())
                .setUseDeveloperSupport(useDeveloperSupport)
                .addPackages(getMShopReactPackages()) // Add catalyst packages
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .setJSBundleFile(feature.getBundle().getAbsolutePath())
                .setNativeModuleCallExceptionHandler(mReactExceptionHandler)
                .build();


    }

    private void createReactContext(final Feature feature,
                                    final Task<ReactInstanceTaskResponse>.TaskCompletionSource tcs)
            throws Throwable {
        ReactExceptionHandler mReactExceptionHandler = createReactExceptionHandler(feature);
        // Developers can specify and test against a bundle on some CDN.
        final String primaryBundleURL = Objects.toString(feature.getManifest().getPrimaryBundleURL(), "");
        final String featureName = feature.getFeatureName();
        boolean isDebugMode = mDebuggability.isDebugBuild() && !"ssnap-canary".equals(featureName);

        // Do not create Developer Support Manager for ssnap-canary.
        final ReactInstanceManager reactInstanceManager = buildReactInstanceManager(feature, isDebugMode, mReactExceptionHandler);


        // After the application is added to the instance manager, final setups can now be made.

        if (isDebugMode) {
            if (primaryBundleURL.startsWith("assets://")) {
                reactInstanceManager.getDevSupportManager().forceDisableDevSupport(true);
            } else {
                reactInstanceManager.getDevSupportManager()
                        .setBundleURL(primaryBundleURL);
            }
        }

        // Listen for when the ReactContext has been initialized. Use this instance to get the core modules.
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(final ReactContext context) {
                // The listener removes itself so it fires only once. Completing tcs a second time
                // would throw.
                reactInstanceManager.removeReactInstanceEventListener(this);

                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.REACT_CONTEXT_INITIALIZED,
                        feature));

                LogUtil.trace(TAG, "ReactInstanceManager for '%s' ready.", feature.getFeatureName());

                // Notify the FeatureStore that the Feature has been loaded.
                reactInstanceManager.getCurrentReactContext()
                        .getNativeModule(FeatureStoreModule.class)
                        .addLoadedFeature(feature);
                tcs.setResult(new ReactInstanceTaskResponse(feature, reactInstanceManager, mReactExceptionHandler));
            }
        });

        // Creation is asynchronous. The counter below records that creation started, not that it
        // finished.
        reactInstanceManager.createReactContextInBackground();

        // Publish metrics for ReactContext creation
        mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.REACT_CONTEXT_CREATE_IN_BACKGROUND, feature));

    }

    /**
     * Create a {@link ReactInstanceManager} to be used in DEBUG ONLY environments.  The local react bundle is used to
     * launch the debug server, making it possible to make localized modifications.  To react bundle must reside on the
     * device's filesystem.
     *
     * @param launchBundle The bundle to load into the debug environment.  Must be on the filesystem.  For Monolithic
     *                     apps this would be `index.android.bundle`. For Non-Monolithic app this would be the path to
     *                     the unzipped `ssnap-shell` feature e.g `.../ssnap-shell/ssnap-shell.android.js`
     */
    public ReactInstanceManager createDebugReactInstanceManager(final String launchBundle) {
        // An empty string is rejected as well as null.
        Preconditions.checkArgument(!TextUtils.isEmpty(launchBundle), "launchBundle cannot be null.");
        // Calling this in a release build throws IllegalStateException.
        Preconditions.checkState(mDebuggability.isDebugBuild(),
                "A debug bridge cannot be created in a release application.");

        // Initialize the ReactContext now with the core packages needed by the application.
        return ReactInstanceManager.builder().setApplication(SsnapApplicationProvider.create().getApplication())
                .setUseDeveloperSupport(true)
                .addPackages(getMShopReactPackages()) // Add catalyst packages
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .setJSMainModulePath(launchBundle)
                .build();
    }

    /**
     * Returns the debug {@code Feature} held by the {@link ClientStore} for the given feature name.
     *
     * @param featureName A react feature, e.g. ssnap-shell.
     * @return The debug {@code Feature} from the {@link ClientStore}.
     */
    public Feature getDebugLaunchFeature(final String featureName) {
        return mClientStore.getDebugFeature(featureName);
    }

    /**
     * Removes all warmed up ReactInstanceManager objects. The next request for a {@link ReactInstanceManager} will
     * go through the creation process.
     */
    public void reset() {
        // The queued tasks are only dropped from the map. Nothing here stops ones that are still
        // in progress.
        mWarmedFeaturesTaskMap.clear();
    }

    /**
     * In debug builds, builds a {@link ReactInstanceManager} for the feature and starts creating its
     * {@link ReactContext} with context initialization blocked.
     * @param featureName Name of the feature to partially initialize.
     */
    public void partiallyInitialize(final String featureName) {
        // We can't get feature synchronously, besides Feature#isAvailable blocks sometimes
        // and it could executed faster in background.
        Task.call(() -> null, sBackgroundExecutor)
            .continueWithTask(task -> {
                if (!mDebuggability.isDebugBuild()) {
                    return Task.forError(new Exception("Partial initialization is not available in release builds"));
                }

                // Treat an unavailable feature as an error instead of initializing it.
                if (!mMShopFeatureManager.isFeatureAvailable(featureName)) {
                    return Task.forError(new Exception(featureName + "is not available yet, won't initialize"));
                }

                return mClientStore.getFeatureAsync(featureName, null);
            })
            .onSuccess(task -> buildReactInstanceManager(task.getResult(), true, null))
            .onSuccess(task -> {
                final ReactInstanceManager reactInstanceManager = task.getResult();
                // Block before initialization events are fired.
                reactInstanceManager.getDevSupportManager().getSsnapDevSettings()
                    .setBlockReactContextInit(true);
                // This may happen asynchronously, but we're not interested
                // in the result.
                reactInstanceManager.createReactContextInBackground();
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The actual work of warming up a feature. Puts the warm env into the blockingQueue
     * so long as it hasn't yet reached the warmed limit.
     */
    private void warmFeature(final Feature feature, final long startTime) {
        final String featureName = feature.getFeatureName();
        if (mWarmedFeaturesTaskMap.containsKey(featureName)) {
            final BlockingQueue<Task<ReactInstanceTaskResponse>> blockingQueue = mWarmedFeaturesTaskMap.get(featureName);
            // check again, to verify the feature has not already put into the queue by other thread
            if (blockingQueue.size() == WARMED_LIMIT) {
                return;
            }

            // Add a task to the blocking queue.
            blockingQueue.offer(createReactInstanceManager(feature));
        } else {
            // Add a new task to the blocking queue.
            final BlockingQueue<Task<ReactInstanceTaskResponse>> blockingQueue = new ArrayBlockingQueue(WARMED_LIMIT);
            blockingQueue.offer(createReactInstanceManager(feature));

            mWarmedFeaturesTaskMap.put(featureName, blockingQueue);
        }
        // Log the warming duration.
        mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(SsnapMetricName.CORE_WARMING_DURATION, feature),
                (double) SystemClock.elapsedRealtime() - startTime);

        SsnapMarker.complete("RIMFactory.WarmFeature",
                SsnapMarker.buildMetadata().feature(featureName).build(),
                startTime);
    }

    /**
     * Warms a new ReactInstanceManager for the specified feature unless the warmed environment limit is reached.
     * Note: It is crucial that ONLY one warmed bundle for each feature is pulled from the bridge.
     *
     * @param featureName The feature to warm.
     */
    public void warmFeature(final String featureName) {
        // The start time is taken on the calling thread so that the logged duration includes the
        // wait for the background executor.
        final long startTime = SystemClock.elapsedRealtime();
        Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // An unavailable feature is skipped with only a warning. It is not retried
                        // here.
                        if (!mMShopFeatureManager.isFeatureAvailable(featureName)) {
                            Log.w(TAG, featureName + "is not available yet, won't warm");
                            return null;
                        }
                        // This early check avoids fetching the feature when the pool is already
                        // full.
                        if (mWarmedFeaturesTaskMap.containsKey(featureName)) {
                            final BlockingQueue<Task<ReactInstanceTaskResponse>> blockingQueue = mWarmedFeaturesTaskMap.get(featureName);
                            if (blockingQueue.size() == WARMED_LIMIT) {
                                SsnapMarker.instant("WarmedLimitReached", SsnapMarker.buildMetadata().feature(featureName).build());

                                // abort if the limit is reached.
                                return null;
                            }
                        }
                        // Else: No existing warmed object or not reached limit, then fetch the new feature and warm.
                        mClientStore.getFeatureAsync(featureName, null)
                                .onSuccess(new Continuation<Feature, Void>() {
                                    @Override
                                    public Void then(final Task<Feature> task) throws Exception {
                                        final Feature feature = task.getResult();
                                        warmFeature(feature, startTime);

                                        return null;
                                    }
                                });
                        return null;
                    }
                }, sBackgroundExecutor);
    }

    @VisibleForTesting
    ReactExceptionHandler createReactExceptionHandler(final Feature feature) {
        // Returns null in debug builds unless the release handler is enabled in debug settings.
        // Callers must handle a null handler.
        if (mDebuggability.isDebugBuild() && !mDebugSettings.isReleaseReactExceptionHandlerEnabled()) {
            // This class only responds to crashes in release builds
            return null;
        }

        return new ReactExceptionHandler(feature);
    }

    public void warmStartupSequenceFeatures() {
        // Only the shared shell is warmed at startup. Monolithic features warm on demand.
        warmFeature("ssnap-shell");
    }

    /**
     * Marshall list of all the {@link ReactPackage} objects in import service discovery.
     *
     * @return Valid list containing the {@link ReactPackage}.
     */
    private List<ReactPackage> getMShopReactPackages() {
        // This runs every time an instance is built. Besides returning packages, it initializes
        // the HTTP client factory and sets process-wide React flags that affect every instance.
        mReactOkHttpClientFactory.init();

        // Use local varargs in the prop setters.
        ReactFeatureFlags.propSetterUseLocalVarargs = true;
        Log.d(TAG, "ReactFeatureFlags.propSetterUseLocalVarargs: " + ReactFeatureFlags.propSetterUseLocalVarargs);

        SsnapReactExperiments.scheduleEventDispatcherFirst(true);

        SsnapReactExperiments.shouldReactRootViewUpdateDeviceDimensions(true);

        final List<ReactPackage> mshopReactPackages = new ArrayList<>();

        // The core React package comes first, then the Ssnap and location packages, then any
        // shared-component packages.
        mshopReactPackages.add(new MainReactPackage());
        mshopReactPackages.add(new SsnapReactPackage());
        mshopReactPackages.add(new LocationServiceSSNAPPackage());

        mshopReactPackages.addAll(getSharedComponentsPackages());
        return mshopReactPackages;
    }

    /**
     * Marshall list of all the {@link ReactPackage} objects in import service discovery for the shared component
     * extension point
     *
     * @return Valid list containing the {@link ReactPackage}.
     */
    private List<ReactPackage> getSharedComponentsPackages() {
        final List<ReactPackage> sharedComponentsPackages = new ArrayList<>();
        // Each element registered for the shared-component extension point is instantiated from
        // its "class" attribute. The list is empty when nothing is registered.
        final List<ConfigurationElement> sharedComponentConfigurations = Arrays.asList(RegistryFactory.getRegistry().getConfigurationElementsFor("com.amazon.mobile.ssnap.components.api.shared-component"));
        for (final ConfigurationElement sharedComponentConfiguration : sharedComponentConfigurations) {
            try {
                // A failing extension is logged and skipped, so one bad registration does not keep
                // the other packages from loading.
                sharedComponentsPackages.add((ReactPackage) sharedComponentConfiguration.createExecutableExtension("class"));
            } catch (final ExtensionException e) {
                // Eat the exception and continue.
                Log.e(TAG, "Failed to call  " + sharedComponentConfiguration.getAttribute("class"), e);
            }
        }
        return sharedComponentsPackages;
    }

    private Context obtainAppContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    /**
     * Response from {@link ReactInstanceManagerFactory} when creating a new {@link ReactInstanceManager} from
     * Feature.
     */
    public static class ReactInstanceTaskResponse {
        /**
         * mLoadedFeature is the most recently loaded feature. allLoadedFeatures keeps every
         * feature ever loaded into this instance, including the initial one, with duplicates
         * removed by Feature equality.
         */
        private final ReactInstanceManager mReactInstanceManager;
        private final ReactExceptionHandler mReactExceptionHandler;
        private Set<Feature> allLoadedFeatures;
        private Feature mLoadedFeature;
        private Set<Runnable> pendingTasks;

        /**
         * Constructor that takes in the feature that was loaded and the manager used to load it.
         *
         * @param loadedFeature Feature that was loaded.
         * @param reactInstanceManager Instance used to manage and setup a React component at the core.
         * @param reactExceptionHandler Handler used to respond to exceptions that are thrown by the core.
         */
        ReactInstanceTaskResponse(final Feature loadedFeature,
                                  final ReactInstanceManager reactInstanceManager,
                                  final ReactExceptionHandler reactExceptionHandler) {
            this.mLoadedFeature = loadedFeature;
            this.mReactInstanceManager = reactInstanceManager;
            this.mReactExceptionHandler = reactExceptionHandler;
            this.allLoadedFeatures = new HashSet<>();
            this.allLoadedFeatures.add(loadedFeature);
            pendingTasks = new HashSet<>();
        }

        /**
         * @return {@link ReactInstanceManager} to use for the feature's application lifecycle.
         */
        public ReactInstanceManager getReactInstanceManager() {
            return mReactInstanceManager;
        }

        /**
         * @return {@link ReactExceptionHandler} that can be used to monitor for exceptions thrown by the core.
         */
        public ReactExceptionHandler getReactExceptionHandler() {
            return mReactExceptionHandler;
        }

        /**
         * @return the {@link Feature} that was used to generate the React Native Runtime.
         */
        public Feature getLoadedFeature() {
            return mLoadedFeature;
        }

        /**
         * @return a set of pending {@link Runnable} instances
         */
        public Set<Runnable> getPendingTasks() {
            // Returns the live set, so changes made by callers are seen by this response.
            return pendingTasks;
        }

        /**
         * Adds the feature that has finished loading in the {@link ReactInstanceManager}.
         *
         * @param loadedFeature {@link Feature} that was loaded.
         */
        public void setLoaded(final Feature loadedFeature) {
            // Replaces the current feature but keeps earlier ones in allLoadedFeatures. A shell
            // response therefore lists both the shell and each side-loaded feature.
            this.mLoadedFeature = loadedFeature;
            this.allLoadedFeatures.add(loadedFeature);
        }

        /**
         * Adds a pending task to the set of pending tasks.
         *
         * @param pendingTask {@link Runnable} to be added.
         */
        public void addPendingTask(final Runnable pendingTask) {
            this.pendingTasks.add(pendingTask);
        }

        /**
         * @return the {@link Set<Feature>} that contains all the loaded features.
         */
        public Set<Feature> getAllLoadedFeatures() {
            return this.allLoadedFeatures;
        }
    }
}
