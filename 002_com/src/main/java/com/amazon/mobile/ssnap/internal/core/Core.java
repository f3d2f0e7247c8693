package com.amazon.mobile.ssnap.internal.core;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.exceptions.SsnapCoreFinalizedException;
import com.amazon.mobile.ssnap.exceptions.SsnapFeatureStartException;
import com.amazon.mobile.ssnap.internal.ReactExceptionHandler;
import com.amazon.mobile.ssnap.metrics.SsnapMarker;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.BaseSsnapNativeModule;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.util.Log;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Core class maintains a mapping with a React Native {@link ReactInstanceManager}.
 */
public class Core implements NativeModuleCallExceptionHandler {

  private static final String TAG = Core.class.getSimpleName();

  /**
   * A class implementing {@link LifecycleListener} can listen to lifecycle events of a
   * {@link Core} instance.
   */
  public interface LifecycleListener {

    /**
     * Indicates the reasons why a core might be destroyed
     */
    enum DestructionReason {
      EXCEPTION,
      FINALIZED
    }

    /**
     * Invoked when the core is ready for the feature to start.
     */
    void onCoreReady();

    /**
     * Invoked when the core is destroyed either due to an error, or due to finalization.
     * @param reason {@link DestructionReason} why the core was destroyed.
     * @param e exception that caused the underlying Core to be destroyed. It may be null if the core
     * is destroyed due to finalization
     */
    void onCoreDestroyed(DestructionReason reason, @Nullable Exception e);
  }

  public interface CoreAttachListener {
    void onCoreAttached();
  }

  @Inject
  Debuggability mDebuggability;

  /**
   * Enum for the lifecycle of the underlying ReactInstanceManager
   */
  public enum Lifecycle {
    NOT_READY,  // If the Core is not ready
    IS_READY,  // If the Core is ready
    STARTED_CREATING_CONTEXT,  // If the ReactInstanceManager has started creating a context
    HAS_CREATED_CONTEXT,  // If the ReactInstanceManager has finished creating a context (but it is not active yet)
    HAS_ACTIVE_CATALYST  // If the ReactInstanceManager has an active Catalyst instance
  }

  /**
   * The type of load of the feature.
   */
    public enum LoadType {
        COLD("LoadType_Cold"),
        WARM("LoadType_Warm"),
        HOT("LoadType_Hot");

        public final String label;

        LoadType(String label) {
            this.label = label;
        }
    }

  /**
   * Thread Pool executor for running async operations off the calling thread.
   */
  static Executor sBackgroundExecutor;

  static {
    sBackgroundExecutor = Task.BACKGROUND_EXECUTOR;
  }

  @Inject ReactInstanceManagerFactory mReactInstanceManagerFactory;

  @Inject
  SsnapMetricsHelper mMetricsHelper;

  /**
   * Copy-on-write sets let listeners be added or removed while a dispatch iterates over a
   * snapshot, from any thread.
   */
  private final CopyOnWriteArraySet<LifecycleListener> mLifecycleListeners =
      new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<CoreAttachListener> mCoreAttachListeners =
          new CopyOnWriteArraySet<>();
  private final Map<String, WeakReference<SsnapFragmentImpl>> mSsnapFragmentImpls = new HashMap<>();
  private @Nullable ReactInstanceManager mReactInstanceManager;
  private @Nullable Bundle mLaunchOptions;
  private Feature mLaunchFeature;
  private Handler mMainHandler = new Handler(Looper.getMainLooper());

  private final AtomicBoolean mIsDestroyedByError = new AtomicBoolean(false);
  private final AtomicBoolean mHasInitialized = new AtomicBoolean(false);
  /**
   * The treatments are read, and their triggers recorded, once per Core instance.
   */
  private final String WEBLAB_TREATMENT_FRAGMENTBYVIEWID = SsnapWeblab.SSNAP_EXPOSE_FRAGMENTBYVIEWID
          .getTreatmentAndRecordTrigger();
  private final String WEBLAB_TREATMENT_FIXCORETASK = SsnapWeblab.FIX_CORE_TASK.getTreatmentAndRecordTrigger();

  /**
   * A list of all the module features that have been loaded in this core instance up to this point.
   */
  private final List<Feature> mFeatureList = new ArrayList<>();
  /**
   * Debug cores use a debug ReactInstanceManager created for the launch feature.
   */
  private final boolean mDebug;
  private final UUID mCoreUuid;
  private String mLaunchFeatureName;
  private Exception mLastKnownError;

  public Core(final String launchFeatureName,
              boolean debug,
              final UUID uuid,
              Handler mainHandler) {
    Preconditions.checkArgument(launchFeatureName != null,
        "A Core object cannot be created with a null feature name.");
    SsnapComponentProvider.create().getComponent().inject(this);
    mDebug = debug;
    mCoreUuid = uuid;
    mLaunchFeatureName = launchFeatureName;
    mMainHandler = mainHandler;

    addCoreAttachListener(getFeatureIngressCoreAttachListener());
  }

  private CoreAttachListener getFeatureIngressCoreAttachListener() {
    return new CoreAttachListener() {
      @Override
      public void onCoreAttached() {
        if (mLaunchOptions != null && mLaunchFeature != null) {
          long endTimeMillis = SystemClock.elapsedRealtime();

          // Load duration is only logged when the launch options carry the ingress time
          long startTimeMillis = mLaunchOptions.getLong("ViewInitialIngressElapsedRealTime");

          // Bundle.getLong returns 0 for a missing key, so 0 means no ingress time. Both ends use
          // elapsedRealtime: ingress at 1000 and attach at 1450 log 450 ms.
          if (startTimeMillis != 0) {
            SsnapMetricName metricName;
            // The choice matches getFeatureLoadType(): HOT once initialized, otherwise COLD
            // without cached assets and WARM with them.
            if (mHasInitialized.get()) {
              metricName = SsnapMetricName.FEATURE_HOT_LOAD_DURATION;
            } else {
              if (!mLaunchFeature.hasCachedAssets()) {
                metricName = SsnapMetricName.FEATURE_COLD_LOAD_DURATION;
              } else {
                metricName = SsnapMetricName.FEATURE_WARM_LOAD_DURATION;
              }
            }

            final SsnapWeblab ssnapWeblab = SsnapWeblab.JS_ENGINE_SELECTION;
            String weblabTreatment = ssnapWeblab.getTreatmentAndRecordTrigger();

            mMetricsHelper.logTimer(new SsnapMetricEvent.Builder(metricName)
                    .metadata(ssnapWeblab.getName(), weblabTreatment)
                    .featureName(mLaunchFeature.getFeatureName()).build(), endTimeMillis - startTimeMillis);
          }

          // This is set after the metric is chosen, so only the first attach after initialize()
          // can log COLD or WARM. It is set even when no ingress time was present.
          mHasInitialized.set(true);
          // Marker for feature launch latency
          if (mLaunchOptions.containsKey("ViewInitialIngressTime")) {
            SsnapMarker.complete("FeatureLaunch",
                SsnapMarker.epochToUptime(mLaunchOptions.getLong("ViewInitialIngressTime")));
          }
        }
      }
    };
  }

  public Core(final String launchFeatureName, final UUID uuid) {
    this(launchFeatureName, false, uuid, new Handler(Looper.getMainLooper()));
  }

  public Core(final String launchFeatureName, boolean debug, final UUID uuid) {
    this(launchFeatureName, debug, uuid, new Handler(Looper.getMainLooper()));
  }

  @Override
  public synchronized void handleException(final Exception e) {
    destroy(LifecycleListener.DestructionReason.EXCEPTION, e);
  }

  /**
   * @return The launch feature for this core
   */
  public Feature getLaunchFeature() {
    return mLaunchFeature;
  }

  /**
   * @return The UUID that identifies this core
   */
  public UUID getCoreUuid() {
    return mCoreUuid;
  }

  /**
   * @return boolean - true if the ReactInstanceManager is not null, false otherwise
   */
  public synchronized boolean isReady() {
    return mReactInstanceManager != null;
  }

  /**
   * @return bool - true if the underlying CatalystInstance is alive and active, false otherwise
   */
  public synchronized boolean hasActiveCatalystInstance() {
    return ((mReactInstanceManager != null)
            && (mReactInstanceManager.getCurrentReactContext() != null)
            && mReactInstanceManager.getCurrentReactContext().hasActiveCatalystInstance());
  }

  /**
   * @return Lifecycle - the Lifecycle state of the underlying ReactInstanceManager
   */
  public synchronized Lifecycle getLifecycleState() {
    // The checks go from the most advanced state to the least, so each later branch is reached
    // only when the earlier ones failed.
    if (hasActiveCatalystInstance()) {
      return Lifecycle.HAS_ACTIVE_CATALYST;
    } else if (isReady() && mReactInstanceManager.getCurrentReactContext() != null) {
      return Lifecycle.HAS_CREATED_CONTEXT;
    } else if (isReady() && mReactInstanceManager.hasStartedCreatingInitialContext()) {
      return Lifecycle.STARTED_CREATING_CONTEXT;
    } else if (isReady()) {
      return Lifecycle.IS_READY;
    }
    return  Lifecycle.NOT_READY;
  }

  private synchronized boolean checkAndClearDestroyedFlag() {
    // Reading the flag also clears it, so after an error destruction isValid() returns false once
    // and then depends only on the debug flag and the catalyst state.
    return mIsDestroyedByError.compareAndSet(true, false);
  }

  /**
   * @return bool - true if the Core is valid, and the JS threads have not crashed at any point
   * or if it is a debug core. False otherwise.
   */
  boolean isValid() {
    // Debug cores count as valid even without an active catalyst instance.
    return (!checkAndClearDestroyedFlag() && (mDebug || hasActiveCatalystInstance()));
  }

  /**
   * @return Returns the last exception handled by this Core
   */
  public Exception getLastKnownError() {
    return mLastKnownError;
  }

  @Override
  protected void finalize() throws Throwable {
    // Only under treatment T2 do listeners get a non-null exception for finalization. Otherwise
    // the exception is null, as the listener contract allows.
    if ("T2".equals(WEBLAB_TREATMENT_FIXCORETASK)) {
      SsnapCoreFinalizedException finalizedException =
              new SsnapCoreFinalizedException("core destroyed in memory");
      destroy(LifecycleListener.DestructionReason.FINALIZED, finalizedException);
    } else {
      destroy(LifecycleListener.DestructionReason.FINALIZED, null);
    }
    super.finalize();
  }

  public void handleLowMemory(final int trimLevel) {

    if (mReactInstanceManager == null) {
      return;
    }

    final ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();

    // JS gets a memory warning for every level except UI_HIDDEN, and only while the catalyst
    // instance is active.
    if (trimLevel != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && reactContext != null
        && reactContext.hasActiveCatalystInstance()) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("memoryWarning", null);
    }

    // Log LOW_MEMORY_EVENT metric when not resumed and the trim level is severe
    if (mReactInstanceManager.getLifecycleState() != LifecycleState.RESUMED && isMemoryEventLevelSevere(trimLevel)) {
      mMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.LOW_MEMORY_EVENT,
          getLaunchFeature()));
    }
  }

  public synchronized void onHostResume(
      final Activity activity, final DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostResume(activity, defaultBackButtonImpl);
      // Dev support is switched on with resume and off with an actual pause.
      mReactInstanceManager.getDevSupportManager().setDevSupportEnabled(true);
    }
  }

  public synchronized void onHostPause(boolean force) {
    if (mReactInstanceManager != null) {
      // Skip 'onHostPause()' of ReactInstanceManager while an Ssnap fragment is visible,
      // unless the pause is forced

      if (force || !isAnySsnapFragmentVisible()) {
        mReactInstanceManager.onHostPause();
        mReactInstanceManager.getDevSupportManager().setDevSupportEnabled(false);
      } else {
        Log.w(TAG, "Skipping ReactInstanceManager.onHostPause() call");
      }
    }
  }

  /**
   * Only listeners that are SsnapFragmentImpl instances count toward visibility.
   */
  private boolean isAnySsnapFragmentVisible() {
    for (final LifecycleListener listener : mLifecycleListeners) {
      if (listener instanceof SsnapFragmentImpl && ((SsnapFragmentImpl) listener).isVisible()) {
        return true;
      }
    }
    return false;
  }

  public synchronized void onBackPressed() {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onBackPressed();
    }
  }

  public synchronized void handleActivityResult(
      final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
      mMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.ACTIVITY_RESULT_HANDLED, mLaunchFeature));
    } else {
      mMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.ACTIVITY_RESULT_NOT_HANDLED_REACT_INSTANCE_DESTROYED, mLaunchFeature));
    }
  }

  public boolean showDevOptionsDialog() {
    if (mDebuggability.isDebugBuild() && mReactInstanceManager != null) {
      mReactInstanceManager.showDevOptionsDialog();
      return true;
    }
    return false;
  }

  public synchronized boolean startApplication(
      final ReactRootView rootView, final String appKey, final Bundle launchOptions) {
    // A debug core is started even without an active catalyst instance.
    if (hasActiveCatalystInstance() || mDebug) {
      mLaunchOptions = launchOptions;
      // launchOptions must not be null. The caller's bundle itself is stored and tagged with the
      // load type, computed before mHasInitialized is set by the attach listener.
      mLaunchOptions.putString("FeatureLaunchType", getFeatureLoadType());
      rootView.startReactApplication(mReactInstanceManager, appKey, launchOptions);
      return true;
    }
    return false;
  }

    public String getFeatureLoadType() {
        return mHasInitialized.get() ? LoadType.HOT.label :
                (!mLaunchFeature.hasCachedAssets() ? LoadType.COLD.label : LoadType.WARM.label);
    }

  public synchronized void emitJsEvent(final String eventName, final Object data) {
    if (mReactInstanceManager != null) {
      ReactContext context = mReactInstanceManager.getCurrentReactContext();
      if (context != null && context.hasActiveCatalystInstance()) {
        context.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, data);
      }
    }
  }

  @Nullable
  public WeakReference<SsnapFragmentImpl> getFragmentByViewId(String viewId) {
    // Lookup reads the treatment on every call, while add and remove use the value cached at
    // construction.
    if ("T2".equals(SsnapWeblab
            .SSNAP_EXPOSE_FRAGMENTBYVIEWID.getTreatmentAndRecordTrigger())) {
      return mSsnapFragmentImpls.get(viewId);
    }
    return null;
  }

  public void addSsnapFragment(SsnapFragmentImpl fragment) {
    if ("T2".equals(WEBLAB_TREATMENT_FRAGMENTBYVIEWID) &&
            fragment != null) {
      // A weak reference keeps the map from holding the fragment alive, so get() on the result may
      // return null.
      WeakReference<SsnapFragmentImpl> weakFragment = new WeakReference<>(fragment);
      // Fragments are keyed by their id as a decimal string, e.g. id 42 becomes "42"; a second
      // fragment with the same id replaces the entry.
      mSsnapFragmentImpls.put(Integer.toString(fragment.getId()), weakFragment);
    }
  }

  public void removeSsnapFragment(SsnapFragmentImpl fragment) {
    if (("T2".equals(WEBLAB_TREATMENT_FRAGMENTBYVIEWID) &&
            fragment != null) && (mSsnapFragmentImpls.containsKey(Integer.toString(fragment.getId())))) {
      mSsnapFragmentImpls.remove(Integer.toString(fragment.getId()));
    }
  }

  /**
   * Adds a lifecycle listener to this Core instance
   * @return bool - returns a boolean to indicate whether the core is ready or not.
   * if the value returned is true, the Core is already ready for the feature to be started.
   * The calling code should proceed to load the feature and not wait for the onCoreReady callback.
   */
  public synchronized boolean addLifecycleListener(final LifecycleListener listener) {
    // Null is ignored and the set keeps one entry per listener. The return value tells a late
    // caller that the ready event may already have gone out.
    if (listener != null) {
      mLifecycleListeners.add(listener);
    }
    return isReady();
  }

  public void removeLifecycleListener(final LifecycleListener listener) {
    mLifecycleListeners.remove(listener);
  }

  /**
   * Initializes a ReactInstanceManager for the given {@code mLaunchFeature}.
   * After calling this message, the caller should call {@code addLifecycleListener} to receive
   * the {@code onCoreReady} or {@code onCoreDestroyed} events.
   */
  public Task<Void> initialize() {
    // Reset so that the first attach after this initialization is not reported as HOT.
    mHasInitialized.set(false);
    return mDebug ? initializeDebugCore() : initializeReactCore();
  }

  /**
   * The debug path is synchronous: ready is dispatched at once on the calling thread, while native
   * modules are wired later, when the context is created.
   */
  private Task<Void> initializeDebugCore() {
    if (mDebug) {
      mReactInstanceManager = mReactInstanceManagerFactory.createDebugReactInstanceManager(mLaunchFeatureName);
      mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(final ReactContext context) {
          initializeSsnapNativeModules();
        }
      });
      mLaunchFeature = mReactInstanceManagerFactory.getDebugLaunchFeature(mLaunchFeatureName);
      dispatchReadyEvent();
    }
    return Task.forResult(null);
  }

  void setReactInstanceManager(final ReactInstanceManager reactInstanceManager) {
    mReactInstanceManager = reactInstanceManager;
  }

  void setLaunchOptions(Bundle launchOptions) {
    mLaunchOptions = launchOptions;
  }

  void setLaunchFeature(Feature launchFeature) {
    mLaunchFeature = launchFeature;
  }

  private Task<Void> initializeReactCore() {
    final long invokeTimestamp = SystemClock.uptimeMillis();
    final Task<ReactInstanceManagerFactory.ReactInstanceTaskResponse> reactInstanceTask =
        mReactInstanceManagerFactory.createReactInstanceManager(mLaunchFeatureName);

    // getResult() is read before any continuation is attached, so it is non-null only when the
    // factory hands back an already completed task. Otherwise the prewarm check below is skipped
    // and the core keeps counting as not yet initialized.
    final ReactInstanceManagerFactory.ReactInstanceTaskResponse reactInstanceTaskResponse =  reactInstanceTask.getResult();

    // A prewarmed instance that already has a healthy context makes the first attach report HOT
    // rather than COLD or WARM.
    if (SsnapWeblab.PREWARM_LOAD_TYPE_FIX.isEnabled() && (reactInstanceTaskResponse != null) &&
            isContextHealthy(reactInstanceTaskResponse.getReactInstanceManager().getCurrentReactContext())) {
        mHasInitialized.set(true);
    }

    final Task<Void> initializeTask =
        reactInstanceTask.onSuccessTask(
            new Continuation<ReactInstanceManagerFactory.ReactInstanceTaskResponse, Task<Void>>() {
              @Override
              public Task<Void> then(
                  final Task<ReactInstanceManagerFactory.ReactInstanceTaskResponse> task)
                  throws Exception {
                mReactInstanceManager = task.getResult().getReactInstanceManager();
                ReactExceptionHandler exceptionHandler = task.getResult().getReactExceptionHandler();
                if (exceptionHandler != null) {
                  // Core is registered as an additional handler, so later JS exceptions reach
                  // handleException and tear the core down.
                  exceptionHandler.setAdditionalHandler(Core.this);
                }
                final ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
                // An unhealthy context fails the task, preferably with the exception the handler
                // last saw, so listeners get the real cause rather than the generic start error.
                if (!isContextHealthy(reactContext)) {
                  if (exceptionHandler != null && exceptionHandler.getLastHandledException() != null) {
                    throw exceptionHandler.getLastHandledException();
                  }
                  throw new SsnapFeatureStartException(
                      "Unknown error while starting feature", Core.this, mLaunchFeatureName);
                }
                mLaunchFeature = task.getResult().getLoadedFeature();
                for (final Feature feature : task.getResult().getAllLoadedFeatures()) {
                  addFeature(feature);
                }

                // Native modules must be wired, and the ready event sent, on the native modules
                // queue thread. The returned task completes only after that runnable has run or
                // failed.
                final Task.TaskCompletionSource taskCompletionSource = Task.create();
                reactContext.runOnNativeModulesQueueThread(
                    () -> {
                      try {
                        initializeSsnapNativeModules();
                        dispatchReadyEvent();
                        taskCompletionSource.setResult(null);
                      } catch (Exception e) {
                        taskCompletionSource.setError(e);
                      }
                    });
                // This marks the time at which the runnable was queued, not the time at which the
                // ready event went out.
                SsnapMarker.complete("Core.InitReactCore", invokeTimestamp);
                // Task.create() yields a raw completion source, so its raw task is cast to
                // Task<Void>.
                return (Task<Void>) taskCompletionSource.getTask();
              }
            });

    // This continuation runs on success and on failure alike. Any fault, from the factory, the
    // health check or module wiring, is reported to listeners as EXCEPTION, and the same task is
    // returned so the caller still sees the error.
    return initializeTask.continueWithTask(
        new Continuation<Void, Task<Void>>() {
          @Override
          public Task<Void> then(Task<Void> task) throws Exception {
            if (task.isFaulted()) {
              dispatchDestroyedEvent(LifecycleListener.DestructionReason.EXCEPTION, task.getError());
            }
            return task;
          }
        });
  }

  private boolean isContextHealthy(final @Nullable ReactContext reactContext) {
    return reactContext != null
        && reactContext.getCatalystInstance() != null
        && !reactContext.getCatalystInstance().isDestroyed();
  }

  private void initializeSsnapNativeModules() {
    // This needs a current react context. Every SSNAP native module receives a back reference to
    // this core.
    for (final NativeModule module : mReactInstanceManager.getCurrentReactContext().getCatalystInstance().getNativeModules()) {
      if (module instanceof BaseSsnapNativeModule) {
        ((BaseSsnapNativeModule) module).setCore(Core.this);
      }
    }
  }

  private synchronized void destroy(
      final LifecycleListener.DestructionReason destructionReason,
      @Nullable final Exception exception) {

    // Destroy the ReactInstanceManager on the main thread
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mReactInstanceManager != null) {
          mReactInstanceManager.destroy();
          mReactInstanceManager = null;
        }

        dispatchDestroyedEvent(destructionReason, exception);
      }
    });
  }

  /**
   * Add a feature to the core.
   */
  public synchronized void addFeature(final Feature feature) {
    mFeatureList.add(feature);
  }

  /**
   * @return The feature modules that have been loaded in this core instance up to this point.
   */
  public synchronized List<Feature> getFeatureList() {
    // The backing list itself is returned, so later addFeature calls show up in it.
    return mFeatureList;
  }

  /**
   * Records the error and notifies all lifecycle listeners that the core was destroyed.
   */
  private void dispatchDestroyedEvent(
          final LifecycleListener.DestructionReason destructionReason,
          Exception exception) {
    // Only EXCEPTION marks the core invalid. The error is overwritten on every destruction,
    // including with null.
    if (destructionReason.equals(LifecycleListener.DestructionReason.EXCEPTION)) {
      mIsDestroyedByError.set(true);
    }
    mLastKnownError = exception;
    for (LifecycleListener listener : mLifecycleListeners) {
      listener.onCoreDestroyed(destructionReason, exception);
    }
  }

  private void dispatchReadyEvent() {
    for (LifecycleListener listener : mLifecycleListeners) {
      listener.onCoreReady();
    }
  }

  public void addCoreAttachListener(CoreAttachListener coreAttachListener) {
    mCoreAttachListeners.add(coreAttachListener);
  }

  public void removeCoreAttachListener(CoreAttachListener coreAttachListener) {
    mCoreAttachListeners.remove(coreAttachListener);
  }

  public void dispatchOnCoreAttached() {
    for (final CoreAttachListener listener : mCoreAttachListeners) {
      listener.onCoreAttached();
    }
  }

  /**
   * Severe here means any level other than UI_HIDDEN, RUNNING_MODERATE or RUNNING_LOW, e.g.
   * RUNNING_CRITICAL, BACKGROUND, MODERATE or COMPLETE.
   */
  private static boolean isMemoryEventLevelSevere(final int trimLevel) {
    return trimLevel != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        && trimLevel != ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
        && trimLevel != ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
  }
}
