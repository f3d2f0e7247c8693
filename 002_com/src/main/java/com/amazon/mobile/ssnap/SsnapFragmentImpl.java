/*
 * Hosts one feature inside an Android fragment. It obtains a Core from CoreManager asynchronously,
 * renders the feature into a React root view held by a ViewSwitcher, and swaps that view for a
 * loading or error screen as needed. The call order is onAttach (injection), then onCreate
 * (listener lookup and ingress timestamps), then onCreateView (loading screen, feature-cache lock,
 * initializeCore). onCoreReady then starts the application, or stores that work in
 * mOnResumeCallable until reload runs it. viewState, mCore, mCoreTask and several experiment
 * treatments decide whether reload, handlePause and displayErrorScreen reinitialize the core, tear
 * it down, or skip repeated error logging.
 */
package com.amazon.mobile.ssnap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import bolts.Continuation;
import bolts.Task;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.appflow.transition.api.TransitionExperiments;
import com.amazon.mShop.blankdetection.api.BlankDetectableView;
import com.amazon.mShop.blankdetection.api.BlankDetectionContext;
import com.amazon.mShop.blankdetection.api.BlankViewMetadataCallback;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.error.NetworkManager;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.ScopedDependencyAware;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.error.view.AppErrorViewConfiguration;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.mobile.error.view.AppErrorViewType;
import com.amazon.mobile.error.view.WholePageErrorViewConfigurationBuilder;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapDependencies;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.exceptions.SsnapFeatureStartException;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.internal.InternalConstants;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapLogger;
import com.amazon.mobile.ssnap.metrics.SsnapMarker;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.AppNavigationModule;
import com.amazon.mobile.ssnap.scope.SsnapFeatureScope;
import com.amazon.mobile.ssnap.util.FeatureLaunchUtils;
import com.amazon.mobile.ssnap.util.FontAdjustUtil;
import com.amazon.mobile.ssnap.util.LogUtil;
import com.amazon.mobile.ssnap.util.SecureSettings;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The SsnapFragmentImpl is the actual implementation of the SsnapFragment API.
 */
public class SsnapFragmentImpl extends SsnapFragment
        implements Core.LifecycleListener, ContentTypeProvider, PermissionAwareActivity, AppNavigationModule.EventHandler, SsnapDependencies, ScopedDependencyAware<SsnapDependencies>, BlankDetectableView {
    /**
     * Feature name used to launch the canary child fragment, and in displayErrorScreen to tell
     * when the failing feature is the canary itself.
     */
    public static final String CANARY_FEATURE_NAME = "ssnap-canary";
    /**
     * The EXTRA_* keys are read from the fragment arguments and the LAUNCH_OPT_* keys are written
     * into the options bundle given to the application. EXTRA_LAUNCH_FEATURE and
     * LAUNCH_OPT_LAUNCH_FEATURE share a value but live in different bundles.
     */
    public static final String EXTRA_CORE_UUID = "coreUuid";
    public static final String EXTRA_LAUNCH_ATTRIBUTES = "launchAttributes";
    public static final String EXTRA_LAUNCH_FEATURE = "launchFeature";
    public static final String EXTRA_LAUNCH_OPTIONS = "launchOptions";
    public static final String EXTRA_LAUNCH_POINT = "launchPoint";
    public static final String EXTRA_RECORD_LAUNCH_METRIC = "recordLaunchMetric";
    public static final String LAUNCH_OPT_LAUNCH_FEATURE = "launchFeature";
    public static final String LAUNCH_OPT_LAUNCH_POINT = "launchPoint";
    /**
     * Tag placed on sorry and error views; displayErrorScreen reads it from the current view so
     * that a second error screen is not shown over the first.
     */
    public static final String SORRY_SCREEN_TAG = "SSNAPSorryScreen";
    /**
     * Options key under which getLaunchOptions stores mFeatureIngressElapsedRealTime.
     */
    public static final String VIEW_INITIAL_INGRESS_ELAPSED_REAL_TIME = "ViewInitialIngressElapsedRealTime";

    private static final String TAG = SsnapFragmentImpl.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and stays set while the class is loaded.
     * launchCanary sets it before the launch call, so there is one canary attempt, and a failed
     * attempt is not retried.
     */
    private static boolean sHasCanaryLaunched = false;
    /**
     * Treatment read once per instance at construction. When it equals "T2", the fragment
     * registers itself with the core after a successful start and unregisters on destroy or on
     * error teardown.
     */
    private final String WEBLAB_TREATMENT_FRAGMENTBYVIEWID =
            SsnapWeblab.SSNAP_EXPOSE_FRAGMENTBYVIEWID
                    .getTreatmentAndRecordTrigger();
    /**
     * Pending or finished core lookup from initializeCore. reload starts a new lookup when this is
     * null or faulted, and handlePause and onDestroy clear it.
     */
    @Nullable
    private Task<Core> mCoreTask;
    /**
     * Set only by the success continuation of initializeCore, after the fragment is confirmed not
     * destroyed. Most uses check it for null first.
     */
    @Nullable
    private Core mCore;
    @Nullable
    private UUID mCoreUuid;
    /**
     * Built by onRequestPermissionsResult, then run and cleared by the next reload, because the
     * core may not be ready when the result arrives.
     */
    @Nullable
    private Callback mPermissionsCallback;
    @Nullable
    private PermissionListener mPermissionListener;
    /**
     * Held weakly so blank detection can inspect the listener-provided loading view without
     * keeping it alive after the switcher drops it.
     */
    @Nullable
    private WeakReference<View> mLoadingScreenView;
    /**
     * Atomic flags read from Task continuations. The destroyed flag stops UI work after onDestroy.
     * The foreground flag decides whether onCoreReady and onCoreDestroyed act now or defer into
     * mOnResumeCallable.
     */
    private AtomicBoolean mIsFragmentDestroyed = new AtomicBoolean(false);
    private AtomicBoolean mIsFragmentInForeground = new AtomicBoolean(false);
    /**
     * Work deferred while the fragment is not in the foreground. reload runs it in place of
     * resuming the core, then clears it.
     */
    @Nullable
    private Callable<Void> mOnResumeCallable;
    /**
     * Set just before the default back handler calls Activity.onBackPressed. onBackPressed then
     * returns false, so the activity handles back itself and does not send it to the core again.
     * onShown clears it.
     */
    private boolean mInvokeDefaultOnBackPressed;

    /**
     * Created in onCreateView, passed to the core on each host resume, and nulled in onDestroy.
     */
    @Nullable
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;

    @Inject
    Debuggability mDebuggability;

    @Inject
    SsnapFeatureLifecycleListener mDefaultLifecycleListener;

    /**
     * Assigned by newInstance when the refactor is off, by setDependency, or lazily by
     * getDependencies.
     */
    @Nullable
    private SsnapDependencies mDependencies;

    @Nullable
    private SsnapFeatureLifecycleListener mSsnapFeatureLifecycleListener;

    /**
     * Built and cached by getFeatureLaunchParameters, and only when the dependencies refactor is
     * off.
     */
    private FeatureLaunchParameters mFeatureLaunchParameters;

    @Nullable
    private SsnapFragment mCanaryFragment;

    private ReactRootView mReactRootView;

    @Inject
    CoreManager mCoreManager;

    @Inject
    ClientStore mClientStore;

    /**
     * Records whether this fragment holds the feature cache lock taken in onCreateView, so that
     * releaseFeatureCacheLock unlocks at most once.
     */
    private boolean mFeatureCacheLocked = false;

    /**
     * Every root view (loading, React, error) is swapped inside this switcher by setRootView.
     */
    private ViewSwitcher mViewSwitcher;

    /**
     * Drives reload, handlePause and displayErrorScreen. It starts at PendingLoad and moves
     * through Loading, Reloading, Displayed and Error depending on the experiment treatments.
     */
    private SsnapViewState viewState = SsnapViewState.PendingLoad;

    /**
     * Re-read from its experiment in displaySorryScreen. When true on a non-debug build, error
     * screens use the whole-page error view, and a pause on an error tears down the core so that
     * reload starts over.
     */
    private boolean mSsnapNativeDogPageWeblab = false;

    /**
     * Holds the secure-window state that updateSecureFlags applies. It becomes secure when the
     * feature manifest disables auto screenshots.
     */
    private SecureSettings mSecureSettings = new SecureSettings();

    @Nullable
    private Feature mFeature;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    @Inject
    FeatureInstanceManager mFeatureInstanceManager;

    /**
     * Cached launch view for the non-refactor path; it stays null when the arguments carry no
     * launchView attribute.
     */
    private SsnapConstants.LaunchView mLaunchView;

    @Inject
    LaunchManager mLaunchManager;

    /**
     * Re-read from its experiment at several points. When true, the Displayed and Reloading states
     * are used, and sorry-screen logging is skipped while reloading.
     */
    private boolean mDeDupeErrorLogTreatment = false;

    @Inject
    SsnapLogger mSsnapLogger;
    /**
     * Gates the constructor's early reads of two other experiments, and the Loading state set at
     * the end of onCreateView.
     */
    private final String WEBLAB_TREATMENT_FIXCORETASK =
            SsnapWeblab.FIX_CORE_TASK
                    .getTreatmentAndRecordTrigger();

    /**
     * Built lazily by getMetadata and reused by every marker of this instance.
     */
    private SsnapMarker.Metadata metadata;

    /**
     * Time measured in milliseconds from the epoch (January 1, 1970) at which the feature was entered.
     */
    private long mFeatureIngressTimeEpoch;
    /**
     * Time measured in milliseconds from device start time.
     */
    private long mFeatureIngressElapsedRealTime;

    /**
     * Sets the dependencies of this fragment.
     * @param dependency The SsnapDependencies to set.
     */
    @Override
    public void setDependency(final SsnapDependencies dependency) {
        mDependencies = dependency;
    }

    /**
     * Serializes the launch parameters into the arguments bundle so the fragment can be recreated
     * from its arguments. With the dependencies refactor off, the parameters' dependencies are
     * also assigned directly. With it on, they must come from setDependency or from the fallback
     * in getDependencies.
     */
    public static SsnapFragmentImpl newInstance(final FeatureLaunchParameters featureLaunchParams) {
        final SsnapFragmentImpl fragment = new SsnapFragmentImpl();
        final Bundle args = FeatureLaunchUtils.launchParametersToArguments(featureLaunchParams);
        fragment.setArguments(args);

        if (!Experiments.isDependenciesRefactorEnabled()) {
            fragment.mDependencies = featureLaunchParams.getDependencies();
        }
        return fragment;
    }

    /**
     * Reads the native error page and de-dupe treatments only when FIX_CORE_TASK is "T2".
     * Otherwise both flags stay false until later methods re-read their experiments.
     */
    public SsnapFragmentImpl() {
        //we want to make sure that only one metric gets logged for T1, so setting defaults to false for it
        if ("T2".equals(WEBLAB_TREATMENT_FIXCORETASK)) {
            mSsnapNativeDogPageWeblab =
                    "T2".equals(SsnapWeblab.SSNAP_NATIVE_DOG_PAGE.getTreatmentAndRecordTrigger());
            mDeDupeErrorLogTreatment = "T2".equals(SsnapWeblab.DE_DUPE_ERROR_LOG.getTreatmentAndRecordTrigger());
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Injection must run before onCreate, which uses the injected metrics helper and default
        // lifecycle listener.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // The marker times all of onCreate and is ended after the ingress stamps are taken.
        final SsnapMarker marker = SsnapMarker.from("Fragment.OnCreate", getMetadata()).begin();
        super.onCreate(savedInstanceState);
        final String featureName = getLaunchFeatureName();
        if (savedInstanceState == null) {
            // The metric is only counted when the fragment is created for the first time
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FEATURE_LAUNCH, getLaunchFeatureName()));
        }
        // The lifecycle listener is looked up by feature name. displayLoadingScreen, the sorry
        // screens and onCoreReady all call into it.
        mSsnapFeatureLifecycleListener = SsnapFeatureLifecycleListeners.getInstance().getSsnapFeatureLifecycleListener(featureName);

        // With the refactor on, the registry listener is compared with the one carried in the
        // launch parameters, or with the injected default when none is carried. A difference is
        // only counted, not corrected.
        if (Experiments.isDependenciesRefactorEnabled()) {
            final SsnapFeatureLifecycleListener listenerFromDependencies = getDependencies().getLaunchParameters().getLifecycleListener();
            if (listenerFromDependencies == null) {
                final SsnapFeatureLifecycleListener defaultLifecyclerListener = mDefaultLifecycleListener;
                // no lifecycle listener was passed into the scope dependencies, i.e. via SsnapLaunchOptions
                if (mSsnapFeatureLifecycleListener != defaultLifecyclerListener) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.SSNAP_SCOPES_LIFECYCLE_LISTENER_MISMATCH, getArguments().getString(EXTRA_LAUNCH_FEATURE)));
                }
            } else {
                if (mSsnapFeatureLifecycleListener != listenerFromDependencies) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.SSNAP_SCOPES_LIFECYCLE_LISTENER_MISMATCH, getArguments().getString(EXTRA_LAUNCH_FEATURE)));
                }
            }
        }
        // These two stamps are the zero point of the load-duration timer in initializeCore, and
        // getLaunchOptions passes them to the application.
        mFeatureIngressTimeEpoch = System.currentTimeMillis();
        // Dev Note - This feels like a hack for sure.  We make the assumption the ingress to the feature happens during fragment.onCreate.
        mFeatureIngressElapsedRealTime = SystemClock.elapsedRealtime();
        marker.end();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final SsnapMarker marker = SsnapMarker.from("Fragment.OnCreateView", getMetadata()).begin();
        // The switcher must be assigned before displayLoadingScreen, which goes through
        // setRootView.
        final View view = inflater.inflate(R.layout.ssnap_fragment_layout, container, false);
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.layoutSwitcher);
        displayLoadingScreen();

        // Both checks run after the loading screen is shown. An empty or null feature name or
        // launch point throws IllegalArgumentException from Guava Preconditions.
        Preconditions.checkArgument(!TextUtils.isEmpty(getLaunchFeatureName()),
                                    "The launch feature for a SsnapFragmentImpl cannot be null.");
        Preconditions.checkArgument(!TextUtils.isEmpty(getLaunchPoint()),
                                    "The launch point for a SsnapFragmentImpl cannot be null.");

        // Create a hardware back button handler which indicates that Catalyst has not handled the
        // event and thus causes Android to handle the event instead. This causes the back stack to
        // be moves back to the previous fragment.
        mDefaultHardwareBackBtnHandler = new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                // Move the navigation back
                mInvokeDefaultOnBackPressed = true;
                // getActivity is null once the fragment is detached, so in that case the back
                // request is only logged.
                if (getActivity() == null) {
                    Log.w(TAG, "Fragment is already destroyed while trying to go back");
                } else {
                    getActivity().onBackPressed();
                }
            }
        };

        // The coreUuid will typically be null here, but if this fragment was restored, for instance
        // by the system killing the Activity while it was in the background, then the Core UUID could
        // exist.

        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CORE_UUID)) {
            // Precedence: a UUID saved by onSaveInstanceState, then one passed in the arguments,
            // otherwise null. The result is handed to getCoreTask as is.
            mCoreUuid = (UUID) savedInstanceState.getSerializable(EXTRA_CORE_UUID);
        } else if (getArguments().containsKey(EXTRA_CORE_UUID)) {
            mCoreUuid = (UUID) getArguments().get(EXTRA_CORE_UUID);
        } else {
            mCoreUuid = null;
        }
        // Released once the application starts, fails to start, or the fragment is destroyed.
        mClientStore.lockFeatureCache();
        mFeatureCacheLocked = true;
        // initializeCore runs after the lock is taken, so the feature cache stays locked for the
        // whole core lookup.
        initializeCore();

        // Under this treatment the state leaves PendingLoad here. A later reload without the
        // de-dupe treatment therefore does not reinitialize through its first branch.
        if ("T2".equals(WEBLAB_TREATMENT_FIXCORETASK)) {
            viewState = SsnapViewState.Loading;
        }

        marker.end();
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the transition framework in use and an animator present, the fragment marks itself
        // as in the foreground and reloads right away, without waiting for onShown.
        if (TransitionExperiments.INSTANCE.shouldUseTransitionFramework() && getTransitionAnimator() != null) {
            mIsFragmentInForeground.set(true);
            reload();
        }
    }

    /**
     * Initializes the core and performs any UI work that depends on the core being initialized.
     */
    private void initializeCore() {
        // startTime feeds the InitializeCore marker, which is completed when the core arrives.
        final long startTime = SystemClock.uptimeMillis();
        // getCoreTask registers this fragment as the core's lifecycle listener, so onCoreReady and
        // onCoreDestroyed may be called on it.
        mCoreTask = getCoreTask(mCoreUuid);
        // Both continuations run on the UI thread; the second one handles a faulted core task.
        mCoreTask
                .onSuccess(task -> {
                            SsnapMarker.complete("Fragment.InitializeCore", startTime);
                            if (mIsFragmentDestroyed.get()) {
                                // The Fragment has been destroyed. Return immediately so that we don't perform
                                // UI manipulations on a destroyed Fragment.
                                task.getResult().removeLifecycleListener(SsnapFragmentImpl.this);
                                return null;
                            }
                            mCore = task.getResult();
                            mFeature = mCore.getLaunchFeature();

                            // A manifest that disables auto screenshots makes the window secure
                            // before the application starts.
                            if (mFeature != null && mFeature.getManifest() != null) {
                                final Manifest manifest = mFeature.getManifest();
                                final boolean isDisableAutoScreenshot = manifest.getDisableAutoScreenshot();
                                if (isDisableAutoScreenshot) {
                                    mSecureSettings.setSecure(true);
                                    updateSecureFlags();
                                }
                            }

                            // The entry-specific success counters leave the record-launch flag in
                            // place so LAUNCH_API_SUCCESS below can still log it and consume it.
                            // For example, a deep-link launch logs both counters once, and a later
                            // reinitialization logs neither.
                            if (getLaunchPoint().equals("SSNAPDeepLinking")) {
                                consumeRecordLaunchMetricExtra(SsnapMetricName.DEEPLINK_LAUNCH_SUCCESS, null, false);
                            } else if (getLaunchPoint().equals("SSNAPUrlInterception")) {
                                consumeRecordLaunchMetricExtra(SsnapMetricName.URL_INTERCEPTION_LAUNCH_SUCCESS, null, false);
                            }

                            consumeRecordLaunchMetricExtra(SsnapMetricName.LAUNCH_API_SUCCESS, null, true);
                            // onCoreReady either starts the application now or defers it until the
                            // fragment is in the foreground.
                            onCoreReady();
                            Log.d(TAG, "LaunchFeatureName: " + getLaunchFeatureName());
                            Log.d(TAG, "LaunchPoint:  " + getLaunchPoint());

                            // Example: ingress at elapsed 10000 ms and success at 10850 ms give an
                            // 850 ms duration. It is taken after onCoreReady returns, so it
                            // includes an application start that ran synchronously, but not a
                            // deferred one.
                            final long msSinceLaunch = SystemClock.elapsedRealtime() - mFeatureIngressElapsedRealTime;
                            recordFeatureLoadDurationMetrics(msSinceLaunch);
                            return null;
                        }
                        , Task.UI_THREAD_EXECUTOR)
                .continueWith(task -> {
                            // A fault from the core task skips the success continuation and
                            // arrives here. An exception thrown inside that continuation also
                            // faults the task it returns. Nothing is shown if the fragment was
                            // destroyed in the meantime.
                            if (task.isFaulted() && !mIsFragmentDestroyed.get()) {
                                final Exception ex = task.getError();
                                if (getLaunchPoint().equals("SSNAPDeepLinking")) {
                                    consumeRecordLaunchMetricExtra(SsnapMetricName.DEEPLINK_LAUNCH_FAILED, ex, false);
                                } else if (getLaunchPoint().equals("SSNAPUrlInterception")) {
                                    consumeRecordLaunchMetricExtra(SsnapMetricName.URL_INTERCEPTION_LAUNCH_FAILED, ex, false);
                                }
                                consumeRecordLaunchMetricExtra(SsnapMetricName.LAUNCH_API_FAILED, ex, true);
                                // The cache lock is released before the error screen, so a failed
                                // launch does not keep it held.
                                releaseFeatureCacheLock();
                                displayErrorScreen(ex);
                            }
                            return null;
                        }
                        , Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The React application is unmounted together with the view, but mCore is kept until
        // onDestroy.
        unmountReactApplication();
    }

    private void unmountReactApplication() {
        // The null check makes repeated calls harmless; the error paths call this after replacing
        // the root view.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saving the UUID lets a recreated fragment pick up the same core in onCreateView. Without
        // a core nothing is saved, and the restored fragment uses whatever UUID its arguments
        // carry, or null.
        if (null != mCore) {
            outState.putSerializable(EXTRA_CORE_UUID, mCore.getCoreUuid());
        }

        super.onSaveInstanceState(outState);
    }

    @Nullable
    public Core getCore() {
        return mCore;
    }

    /**
     * Protected so subclasses can supply the task. The feature name selects the feature, and this
     * fragment is passed as the core's lifecycle listener.
     */
    protected Task<Core> getCoreTask(@Nullable final UUID uuid) {
        return mCoreManager.getCoreForFeature(uuid, getLaunchFeatureName(), getManifestListener(), this);
    }

    private ManifestListener getManifestListener() {
        // The listener ignores every manifest load.
        return new ManifestListener() {
            @Override
            public void onManifestLoad(final Manifest manifest) {
            }
        };
    }

    /**
     * Displays the loading screen
     */
    protected void displayLoadingScreen() {
        // The lifecycle listener may supply a custom loading view. If it returns null or throws,
        // setRootView(null) leaves the switcher empty. mLoadingScreenView keeps the last non-null
        // view, even after that view has been replaced.
        View loadingScreenView = null;
        if (mSsnapFeatureLifecycleListener != null) {
            try {
                loadingScreenView = mSsnapFeatureLifecycleListener.onFeatureLaunchStart(
                    getContext(),
                    getFeatureLaunchParameters(),
                    this
                );
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while getting loadingScreenView", e);
            }
        }
        if (null != loadingScreenView) {
            mLoadingScreenView = new WeakReference<>(loadingScreenView);
        }
        setRootView(loadingScreenView);
    }

    private FeatureLaunchParameters getFeatureLaunchParameters() {
        // With the refactor on, the parameters are read from the dependencies on each call.
        // Otherwise they are assembled from the arguments once and cached, so later argument
        // changes are not reflected.
        if (Experiments.isDependenciesRefactorEnabled()) {
            return getDependencies().getLaunchParameters();
        } else {
            if (mFeatureLaunchParameters == null) {
                mFeatureLaunchParameters = new FeatureLaunchParameters.Builder()
                        .launchBundle(getLaunchFeatureName())
                        .launchPoint(getLaunchPoint())
                        .launchOptions(getArguments().getBundle(EXTRA_LAUNCH_OPTIONS))
                        .launchViewType(getLaunchView())
                        .disableProgressBar(isProgressBarDisabled())
                        .build();
            }
            return mFeatureLaunchParameters;
        }
    }

    private boolean isProgressBarDisabled() {
        // A missing attributes bundle and a missing key both mean the progress bar stays enabled.
        if (Experiments.isDependenciesRefactorEnabled()) {
            return getDependencies().getLaunchParameters().getLaunchAttributes().getBoolean("disableProgressBar", false);
        } else {
            final Bundle launchAttributes = getArguments().getBundle(EXTRA_LAUNCH_ATTRIBUTES);
            if (launchAttributes == null) {
                return false;
            }
            return launchAttributes.getBoolean("disableProgressBar", false);
        }
    }

    private AmazonErrorBox createErrorBox() {
        // Built on the current activity with marketplace strings; the button at index 1 sends the
        // user to the home activity.
        final AmazonErrorBox errorBox = new AmazonErrorBox(getActivity());
        final MarketplaceResources marketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        errorBox.setMessage(marketplaceResources
            .getString("com.amazon.mShop.android.lib:string/error_something_wrong_will_fix_message"));
        errorBox.setButtonText(1, marketplaceResources
            .getString("com.amazon.mShop.android.lib:string/go_to_amazon_home"));
        errorBox.setButtonOnClick(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ActivityUtils.startHomeActivity(getActivity());
            }
        });
        return errorBox;
    }

    /**
     * Displays the error screen
     */
    protected void displayErrorScreen() {
        // This overload shows the error box tagged as the sorry screen. It logs no metrics and
        // leaves viewState unchanged.
        final LinearLayout errorLayout = createErrorBox();
        errorLayout.setTag(SORRY_SCREEN_TAG);
        setRootView(errorLayout);
        unmountReactApplication();
    }

    /**
     * Displays the Sorry screen
     * @param ex the source Exception
     */
    protected void displayErrorScreen(final Exception ex) {
        // Shows the error screen and logs the error metrics.
        mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.SORRY_SCREEN_ATTEMPT)
                                               .feature(mFeature)
                                               .featureName(getLaunchFeatureName())
                                               .exception(ex)
                                               .build());
        // SORRY_SCREEN_ATTEMPT is counted on every call, before both duplicate checks. If
        // viewState is Error, or the current view already carries SORRY_SCREEN_TAG, the call
        // returns without showing or logging anything else.
        if (SsnapViewState.Error == viewState) {
            return;
        }

        final View view = mViewSwitcher.getCurrentView();
        if (null != view) {
            final Object tag = view.getTag();
            if (null != tag && tag.toString().equals(SORRY_SCREEN_TAG)) {
                return;
            }
        }
        displaySorryScreen(ex);

        //if de-duplication of error logging is not triggered, for consistency marking the viewState in all conditions
        mDeDupeErrorLogTreatment = "T2".equals(SsnapWeblab.DE_DUPE_ERROR_LOG.getTreatmentAndRecordTrigger());
        // Without de-dupe, the state becomes Error before logging and the sorry counters are
        // always logged. With de-dupe, the state is set only after logging, so a failure while
        // Reloading (set by reload) is shown but not counted again.
        if (!mDeDupeErrorLogTreatment) {
            viewState = SsnapViewState.Error;
        }

        if (ex != null) {
            Log.e(TAG, "SSNAP showed an error: " + LogUtil.getStackTraceString(ex));
        }

        // A failure of the canary feature itself is also counted as a canary launch failure.
        if (CANARY_FEATURE_NAME.equals(getLaunchFeatureName())) {
            logCanaryLaunchFailedMetric(ex);
        }

        if (!mDeDupeErrorLogTreatment) {
            // Log this sorry screen, with network status
            logSorryScreenWithNetworkStatus(ex);
            logNonNetworkError(ex);
        } else if (viewState != SsnapViewState.Reloading) {
            //we log when we are not reloading.
            logSorryScreenWithNetworkStatus(ex);
            logNonNetworkError(ex);
        }

        //marking the view state before reaching the weblab trigger.
        if (mDeDupeErrorLogTreatment) {
            viewState = SsnapViewState.Error;
        }
    }

    protected void displaySorryScreen(final Exception ex) {
        // The treatment is re-read on every sorry screen, which also updates the flag that
        // handlePause and reload depend on. The order of choice is a custom listener view
        // (treatment on and listener not the default), then the whole-page error view (treatment
        // on, non-debug build), then showDefaultSorryScreen. A null custom view or a thrown
        // exception falls through to the next choice.
        mSsnapNativeDogPageWeblab = "T2".equals(SsnapWeblab.SSNAP_NATIVE_DOG_PAGE.getTreatmentAndRecordTrigger());
        //check for weblab treatment to see whether we want to use custom ssnap listeners only
        if (mSsnapNativeDogPageWeblab && !mLaunchManager.isDefaultLifecycleListener(mSsnapFeatureLifecycleListener)) {
            try {
                final View errorView = mSsnapFeatureLifecycleListener.onSorryScreen(
                    getContext(),
                    getFeatureLaunchParameters(),
                    this,
                    ex
                );
                if (null != errorView) {
                    errorView.setTag(SORRY_SCREEN_TAG);
                    setRootView(errorView);
                    unmountReactApplication();
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while getting custom SSNAPLifecycleListener errorView", e);
            }
        }
        if (mSsnapNativeDogPageWeblab && !mDebuggability.isDebugBuild()) {
            // The switcher keeps its current view. The error view is placed into
            // ssnap_parent_layout by the host activity's error handler, and handlePause removes it
            // again. The context is cast to that host activity type.
            final AppErrorViewConfiguration appErrorViewConfiguration =
                    ((WholePageErrorViewConfigurationBuilder) AppErrorViewConfiguration.getBuilder(AppErrorViewType.WHOLE_PAGE_VIEW))
                            .withErrorCode(String.valueOf(-1))
                            .withErrorMessage(getResources().getString(R.string.error_message_something_went_wrong))
                            .withPrimaryActionText(getResources().getString(R.string.error_something_wrong_will_fix_message))
                            .withPrimaryButtonText(getResources().getString(R.string.primary_button_text_go_to_home))
                            .withPrimaryAction((appErrorView, primaryBtn) -> {
                                // The user has clicked on button we need to take them Home
                                ActivityUtils.startHomeActivity(getActivity());
                                finish();
                            })
                            .build();

            ViewGroup container = (ViewGroup) getView().findViewById(R.id.ssnap_parent_layout);
            final AppErrorViewHandler handler = ((AmazonActivity) getContext()).getAppErrorViewHandler();
            handler.onAppErrorReceived(appErrorViewConfiguration)
                    .showErrorView(getContext(), container);
            //end of native pop over workflow
        } else {
            showDefaultSorryScreen(ex);
        }
    }

    void showDefaultSorryScreen(final Exception ex) {
        // Unlike the custom path in displaySorryScreen, any listener is asked here, including the
        // default one. A null result or an exception empties the switcher.
        View errorView = null;
        //check to see if the owner has overwritten an error view
        if (mSsnapFeatureLifecycleListener != null) {
            try {
                // Owner wants to show an error screen. Show it instead of the built-in error screen
                errorView = mSsnapFeatureLifecycleListener
                    .onSorryScreen(getContext(), getFeatureLaunchParameters(), this, ex);
                if (null != errorView) {
                    errorView.setTag(SORRY_SCREEN_TAG);
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while getting errorView", e);
            }
        }

        setRootView(errorView);
        unmountReactApplication();
    }

    private void recordFeatureLoadDurationMetrics(final double msLoadDuration) {
        // Two timers are logged for the same duration, one built with the extra true flag. A
        // missing feature or manifest records the fallback version string instead of null.
        final SsnapMetricName metricName = SsnapMetricName.FEATURE_LOAD_DURATION_SSNAP;
        final String featureName = getLaunchFeatureName() != null ? getLaunchFeatureName() : "SSNAPFeatureNameNotAvailable";

        // Fetch the package version from Manifest and default to "SSNAPBundleVersionNotAvailable".
        // Avoid assigning null OR empty value.

        final String packageVersion = mFeature != null && mFeature.getManifest() != null
                ? mFeature.getManifest().getPackageVersion() : "SSNAPBundleVersionNotAvailable";

        final SsnapCacheBustingUtility utility = new SsnapCacheBustingUtility();
        final Map<String, String> bundleAdoptionMetadata = utility.getBundleAdoptionMetadata(featureName, packageVersion);

        //log Timer metrics
        mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(metricName, mFeature, true), msLoadDuration);

        mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(metricName, mFeature), msLoadDuration);

        //Log Bundle adoption details (feature, bundleVersion)
        mSsnapLogger.record(featureName, "BundleAdoption",
                MLFLogger.MLFLogLevel.NON_CRITICAL, bundleAdoptionMetadata);
    }

    void logSorryScreenWithNetworkStatus(final Exception ex) {
        // NetworkStatus is HAS_NETWORK or NO_NETWORK at the moment of logging, which is not
        // necessarily the state when the failure happened.
        final NetworkManager networkManager = NetworkManager.getInstance();
        final SsnapMetricEvent metricEvent = new SsnapMetricEvent.Builder(SsnapMetricName.SORRY_SCREEN_SHOWN)
                .metadata("NetworkStatus", networkManager.hasNetwork(getContext()) ? "HAS_NETWORK" : "NO_NETWORK")
                .feature(mFeature)
                .featureName(getLaunchFeatureName())
                .exception(ex)
                .build();

        mSsnapMetricsHelper.logCounter(metricEvent);

        final ApplicationInformation applicationInformationService = ShopKitProvider.getService(ApplicationInformation.class);
        // In beta builds String.valueOf(ex) is recorded, which is the text "null" when no
        // exception was passed.
        if (applicationInformationService.isBetaVersion()) {
            // only log in beta version
            mSsnapLogger.record(String.valueOf(ex), "SorryScreen", MLFLogger.MLFLogLevel.CRITICAL);
        }
    }

    private void logNonNetworkError(final Exception ex) {
        // Counted when there is no exception, or when the exception's fully qualified class name
        // is absent from NETWORK_ERROR_LIST. An exception whose class name is listed only reaches
        // the general sorry-screen counter.
        if (ex == null || !InternalConstants.NETWORK_ERROR_LIST.contains(ex.getClass().getName())) {
            final NetworkManager networkManager = NetworkManager.getInstance();
            final SsnapMetricEvent metricEvent =
                    new SsnapMetricEvent.Builder(SsnapMetricName.SORRY_SCREEN_SHOWN_EXCLUDES_NETWORK_ERRORS)
                            .metadata("NetworkStatus", networkManager.hasNetwork(getContext()) ? "HAS_NETWORK" : "NO_NETWORK")
                            .feature(mFeature)
                            .featureName(getLaunchFeatureName())
                            .exception(ex)
                            .build();
            mSsnapMetricsHelper.logCounter(metricEvent);
        }
    }

    protected void consumeRecordLaunchMetricExtra(final SsnapMetricName ssnapMetricName, final Exception ex, final boolean consumeExtraValue) {
        // The counter logs only while the EXTRA_RECORD_LAUNCH_METRIC argument is true. Passing
        // consumeExtraValue removes that argument, so every later call logs nothing.
        final Bundle arguments = getArguments();
        if (arguments.getBoolean(EXTRA_RECORD_LAUNCH_METRIC, false)) {
            if (consumeExtraValue) {
                arguments.remove(EXTRA_RECORD_LAUNCH_METRIC);
            }
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ssnapMetricName)
                    .feature(mFeature)
                    .featureName(getLaunchFeatureName())
                    .exception(ex)
                    .build());
        }
    }

    public String getLaunchFeatureName() {
        // The source switches with the dependencies refactor. Both accessors run before the core
        // exists, so with the refactor on they depend on getDependencies and its fallback.
        if (Experiments.isDependenciesRefactorEnabled()) {
            return getDependencies().getLaunchParameters().getFeatureName();
        }
        return getArguments().getString(EXTRA_LAUNCH_FEATURE);
    }

    public String getLaunchPoint() {
        if (Experiments.isDependenciesRefactorEnabled()) {
            return getDependencies().getLaunchParameters().getLaunchPoint();
        }
        return getArguments().getString(EXTRA_LAUNCH_POINT);
    }

    private String getRootViewID() {
        // The hash code string identifies this fragment's root view. It goes into the launch
        // options, is the key onCoreDestroyed removes from the instance manager, and matches the
        // prefix used by emitNavigationEventToJS.
        return String.valueOf(hashCode());
    }

    public Bundle getLaunchOptions() {
        // The base options come from the dependencies when the refactor is on, otherwise from the
        // arguments, or from a new bundle. The identity keys, ingress stamps and user action time
        // are then written over any keys of the same name.
        Bundle options = getArguments().getBundle(EXTRA_LAUNCH_OPTIONS);
        if (Experiments.isDependenciesRefactorEnabled()) {
            options = getDependencies().getLaunchParameters().getLaunchOptions();
        }
        if (options == null) {
            options = new Bundle();
        }
        options.putString(LAUNCH_OPT_LAUNCH_FEATURE, getLaunchFeatureName());
        options.putString(LAUNCH_OPT_LAUNCH_POINT, getLaunchPoint());
        options.putString("SSNAP_ROOT_VIEW_ID", getRootViewID());
        options.putLong("ViewInitialIngressTime", UserActionTimeProvider.getUserActionTime());
        options.putLong("ViewParentCreationTime", mFeatureIngressTimeEpoch);
        options.putLong(VIEW_INITIAL_INGRESS_ELAPSED_REAL_TIME, mFeatureIngressElapsedRealTime);
        return options;
    }

    private SsnapMarker.Metadata getMetadata() {
        // Built once on first use, so a later change of feature name or launch point is not
        // reflected in markers.
        if (metadata == null) {
            metadata = SsnapMarker.buildMetadata()
                    .feature(getLaunchFeatureName())
                    .launchPoint(getLaunchPoint())
                    .launchType(UserActionTimeProvider.getLaunchType())
                    .build();
        }
        return metadata;
    }

    /*
     * This holds PermissionListener and gives to onRequestPermissionsResult of the activity
     */
    @TargetApi(23)
    @Override
    public void requestPermissions(
            final String[] permissions,
            final int requestCode,
            final PermissionListener listener) {
        // The listener is held until onRequestPermissionsResult wraps it. The two-argument call is
        // the Fragment method, so the result comes back to this fragment.
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * A fragment doesn't get callback by AbstractSsnapActivity's onRequestPermissionsResult,
     * so this method will do the same thing via fragment's method
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {

        // coreInstance may not be ready, so permissionsCallback will be invoked on the next reload()
        // when callback isn't null.
        mPermissionsCallback = new Callback() {

            @Override
            public void invoke(final Object... args) {
                if (null != mPermissionListener) {
                    // The listener is dropped only if it reports the result handled; otherwise it
                    // stays for a later result.
                    if (mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                        mPermissionListener = null;
                    }
                }
            }
        };
    }

    /**
     * A fragment doesn't get callback by AbstractSsnapActivity's onActivityResult, so this method will do the same thing via fragment's method
     * @param activity the activity related to this call
     * @param requestCode the request code
     * @param resultCode the result code
     * @param e the data
     * @deprecated Use {@link #onActivityResult} instead. The caller should instead be
     * the Fragment rather than the Activity.
     */
    @Override
    @Deprecated
    public void handleActivityResult(
            final Activity activity,
            final int requestCode,
            final int resultCode,
            final Intent e) {
        onActivityResult(requestCode, resultCode, e);
    }

    /**
     * Forwards the activity result to the core, or logs a metric if there is no core.
     */
    @Override
    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent e) {
        // Results that arrive after the core is gone are counted and otherwise dropped.
        if (mCore != null) {
            mCore.handleActivityResult(getActivity(), requestCode, resultCode, e);
        } else {
            mSsnapMetricsHelper.logCounter(
                    new SsnapMetricEvent(SsnapMetricName.ACTIVITY_RESULT_NOT_HANDLED_CORE_DESTROYED, getLaunchFeatureName()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause reaches handlePause with isStopped false. onStop calls it again with true while
        // the fragment is visible, so a stop after a pause pauses the host a second time.
        handlePause(false);
    }

    @Override
    public void onHidden() {
        super.onHidden();

        // Leaving the foreground makes onCoreReady and onCoreDestroyed defer their work.
        // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
        // saved.
        mIsFragmentInForeground.set(false);
        //remove the canary fragment
        if (mCanaryFragment != null) {
            try {
                getChildFragmentManager().beginTransaction().remove(mCanaryFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                Log.d(TAG, "Exception thrown while removing Canary fragment.", e);
            }
            mCanaryFragment = null;
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to hidden pauses; becoming visible is handled through onShown.
        if (hidden) {
            handlePause(false);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // Resetting the back flag lets back presses reach the core again. The foreground flag must
        // be set before reload so that an onCoreReady reached through it runs its work instead of
        // deferring it.
        mInvokeDefaultOnBackPressed = false;
        mIsFragmentInForeground.set(true);

        reload();
    }

    @Override
    public void updateSecureFlags() {
        // FLAG_SECURE is added only when the settings are secure and auto-disable is allowed, and
        // cleared only when they are not secure and the launch view is not transparent. In any
        // other case the window flags are left as they are.
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                if (mSecureSettings.isSecure() && mSecureSettings.shouldAutoDisableScreenshot()) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else if (!mSecureSettings.isSecure() && !getLaunchView().isTransparent()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }

    public SecureSettings getSecureSettings() {
        return mSecureSettings;
    }

    /**
     * Whether this fragment is the one shown, so that window flags set for it apply.
     */
    public boolean isTopFragment() {
        return mIsFragmentInForeground.get();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping while visible pauses with isStopped true; a hidden fragment was already paused
        // in onHiddenChanged.
        if (isVisible()) {
            handlePause(true);
        }
    }

    private void reload() {
        // Exactly one of four branches runs: reinitialize after an error (native error page on,
        // non-debug build, state check passes), run deferred work, resume the existing core, or
        // start a core when none is pending or the last lookup failed.
        boolean shouldLoad = false;
        mDeDupeErrorLogTreatment = "T2".equals(SsnapWeblab.DE_DUPE_ERROR_LOG.getTreatmentAndRecordTrigger());
        // With de-dupe on, the state check is Error and the state becomes Reloading. Without it,
        // the check is PendingLoad, which handlePause sets, and the state becomes Loading.
        if (mDeDupeErrorLogTreatment) {
            shouldLoad = SsnapViewState.Error == viewState;
        } else {
            shouldLoad = SsnapViewState.PendingLoad == viewState;
        }
        if (mSsnapNativeDogPageWeblab && !mDebuggability.isDebugBuild() && shouldLoad) {
            initializeCore();
            viewState = mDeDupeErrorLogTreatment ? SsnapViewState.Reloading : SsnapViewState.Loading;
        } else if (null != mOnResumeCallable) {
            // Deferred work runs through a Bolts task. A fault shows the error screen on the UI
            // thread, and the callable is cleared either way.
            Task.call(mOnResumeCallable)
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(final Task<Void> task) throws Exception {
                            if (task.isFaulted()) {
                                Log.e(TAG, "Exception occurred in onResumeCallable", task.getError());
                                displayErrorScreen(task.getError());
                            }
                            mOnResumeCallable = null;
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);

        } else if (null != mCore) {
            invokeCoreHostResume();
        } else if (null == mCoreTask || mCoreTask.isFaulted()) {
            initializeCore();
        }

        // Permission results captured while the core might not have been ready are delivered here,
        // once.
        if (null != mPermissionsCallback) {
            // perform special permissions handling from a re-load
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }

        // Every reload tries the canary; the static flag limits it to a single launch attempt.
        launchCanary();
    }

    void handlePause(boolean isStopped) {
        // The core is paused, and the JS side is told the fragment navigated out, only when a core
        // exists.
        if (mCore != null) {
            mCore.onHostPause(isStopped);
            emitNavigationEventToJS("SSNAP_ON_NAVIGATE_OUT");
        }

        //error screen shows, removed/clear the ssnap view while pausing fragment
        boolean isErrorScreen = SsnapViewState.Error == viewState;
        // With the native error page on a non-debug build, pausing on an error removes the error
        // view, detaches from the core, and clears mCore, mCoreTask and deferred work, so the next
        // reload reinitializes. Without de-dupe the state returns to PendingLoad for that check.
        // With de-dupe it stays Error, which is the state reload checks in that mode.
        if (mSsnapNativeDogPageWeblab
                && !mDebuggability.isDebugBuild() && isErrorScreen) {
            //destroy feature core
            final ViewGroup container = (ViewGroup) getView().findViewById(R.id.ssnap_parent_layout);
            final AppErrorViewHandler errorViewHandler = ((AmazonActivity) getContext()).getAppErrorViewHandler();
            errorViewHandler.removeErrorView(container);
            if (mCore != null) {
                mCore.removeLifecycleListener(this);
                if ("T2".equals(WEBLAB_TREATMENT_FRAGMENTBYVIEWID)) {
                    mCore.removeSsnapFragment(this);
                }
            }
            mOnResumeCallable = null;
            mCore = null;
            mCoreTask = null;

            //if de-duplication of error logging is not triggered, for consistency marking the viewState in all conditions
            mDeDupeErrorLogTreatment = "T2".equals(SsnapWeblab.DE_DUPE_ERROR_LOG.getTreatmentAndRecordTrigger());
            if (!mDeDupeErrorLogTreatment) {
                viewState = SsnapViewState.PendingLoad;
            }
        }
    }

    @Override
    public void handleBack() {
        // Back from the host is treated as closing the feature.
        finish();
    }

    /**
     * This method will handle the close of the modal if the featureName matches the one that opened the modal.
     * @return returns true if the modal is closed, and false otherwise
     */
    @Override
    public boolean handleModalClose() {
        // A modal whose ID begins with the feature name is dismissed through ModalService; for
        // example, feature cart matches modal ID cartCheckout. Otherwise a feature launched as a
        // modal finishes itself, and any other case reports the close as not handled.
        final ModalService modalService = ShopKitProvider.getService(ModalService.class);
        final NavigationLocation navLoc = getNavigationLocation();
        final String modalId = (navLoc != null) ? modalService.getModalID(navLoc) : null;
        if (modalId != null && modalId.startsWith(getLaunchFeatureName())) {
            modalService.dismissModal(modalId);
            return true;
        } else if (isModal()) {
            // If the feature is displayed as a modal, finish, closing the modal.
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Router getRouter() {
        // The router comes from the dependencies, which may be the lazily created fallback scope.
        return getDependencies().getRouter();
    }

    /**
     * Get dependencies from a higher Activity or Fragment.
     * @return SsnapDependencies dependencies.
     */
    public SsnapDependencies getDependencies() {
        // The fallback is created once and then kept. With the refactor on, the missing dependency
        // is counted and a feature scope is rebuilt from the arguments; otherwise a default scope
        // is used.
        if (mDependencies == null) {
            if (Experiments.isDependenciesRefactorEnabled()) {
                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.SSNAP_SCOPES_MISSING_DEPENDENCY, getArguments().getString(EXTRA_LAUNCH_FEATURE)));
                mDependencies = new SsnapFeatureScope(FeatureLaunchUtils.argumentsToLaunchParameters(getArguments()));
            } else {
                mDependencies = new DefaultSsnapScope();
            }
        }

        return mDependencies;
    }

    /**
     * Launch the canary feature
     */
    private void launchCanary() {
        try {
            // The static flag is set before the launch, so a launch that throws is counted as
            // failed and not retried. The child fragment goes into canary_fragment_container.
            if (!sHasCanaryLaunched && Experiments.isCanaryEnabled()) {
                sHasCanaryLaunched = true;
                mCanaryFragment = mLaunchManager.fragmentForFeature(CANARY_FEATURE_NAME, CANARY_FEATURE_NAME, null);
                getChildFragmentManager().beginTransaction().add(R.id.canary_fragment_container, mCanaryFragment).commit();
                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.SSNAP_CANARY_LAUNCH_SUCCESS));
                Log.d(TAG, "Successfully launched Canary feature.");
            }
        } catch (Exception e) {
            logCanaryLaunchFailedMetric(e);
        }
    }

    /**
     * Log Canary launch failed metric
     * @param exception launch exception that caused failure
     */
    private void logCanaryLaunchFailedMetric(final Exception exception) {
        // exception may be null when this is reached from displayErrorScreen without an exception.
        final SsnapMetricEvent metricEvent = new SsnapMetricEvent
                .Builder(SsnapMetricName.SSNAP_CANARY_LAUNCH_FAILED)
                .exception(exception)
                .build();
        mSsnapMetricsHelper.logCounter(metricEvent);
        Log.d(TAG, "Failed to launch Canary feature.", exception);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The destroyed flag is set first so pending continuations and onCoreReady return without
        // touching the UI. Deferred work and the back handler are dropped, and the cache lock is
        // released if it is still held.
        mIsFragmentDestroyed.set(true);
        mIsFragmentInForeground.set(false);
        mOnResumeCallable = null;
        mDefaultHardwareBackBtnHandler = null;
        releaseFeatureCacheLock();

        // Removes this fragment as the core's listener and, under the FRAGMENTBYVIEWID treatment,
        // also unregisters it, pairing with addSsnapFragment in onCoreReady.
        if (mCore != null) {
            mCore.removeLifecycleListener(this);
            if ("T2".equals(WEBLAB_TREATMENT_FRAGMENTBYVIEWID)) {
                mCore.removeSsnapFragment(this);
            }
            mCore = null;
        }
        if (mCoreTask != null) {
            mCoreTask = null;
        }
    }

    private void emitNavigationEventToJS(final String event) {
        if (mCore != null) {
            /*
             * Prefixed with the fragment's hash code to ensure SSNAP views emit intended
             * navigation event properly between native and react land.
             */
            final String sebEvent = String.format(Locale.US, "%d_%s", hashCode(), event);
            // Example: a hash code of 12345 and SSNAP_ON_NAVIGATE_IN emit
            // 12345_SSNAP_ON_NAVIGATE_IN; Locale.US keeps the digits ASCII.
            mCore.emitJsEvent(sebEvent, null);
        }
    }

    /**
     * Synchronized against onCoreDestroyed. Returns early for a destroyed fragment or while mCore
     * is unset; initializeCore sets mCore before calling this.
     */
    @Override
    public synchronized void onCoreReady() {
        if (mIsFragmentDestroyed.get()) {
            return;
        }
        if (mCore == null) {
            return;
        }
        // The callable owns the whole start: font setup, root view creation and startApplication.
        // On any exception it releases the cache lock, shows the error screen and returns null, so
        // a start failure never faults the task that runs it.
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    final SsnapMarker rootViewInitialization =
                            SsnapMarker.from("Fragment.RootViewInit", getMetadata()).begin();
                    FontAdjustUtil.adjustEmberTypeface(getContext());
                    mReactRootView = createReactRootView();
                    // Set up the root layout to be displayed by the activity.
                    final Bundle options = getLaunchOptions();
                    // A false return is turned into the core's last known error or a
                    // SsnapFeatureStartException, so it takes the same catch path as a thrown
                    // error.
                    if (mCore.startApplication(
                            mReactRootView,
                            getLaunchPoint(),
                            options)) {
                        if ("T2".equals(WEBLAB_TREATMENT_FRAGMENTBYVIEWID)) {
                            mCore.addSsnapFragment(SsnapFragmentImpl.this);
                        }
                        invokeCoreHostResume();
                        LogUtil.trace(TAG, "Application started.");
                        rootViewInitialization.end();

                        // Release the feature cache locked in onCreateView.
                        releaseFeatureCacheLock();
                        // The React view replaces the loading screen only after the start has
                        // succeeded and the lock has been released.
                        setRootView(mReactRootView);
                        // Set flag and viewState to indicate that the Fragment has been displayed.
                        mDeDupeErrorLogTreatment = "T2".equals(SsnapWeblab.DE_DUPE_ERROR_LOG.getTreatmentAndRecordTrigger());

                        // Displayed is set only with de-dupe on; without it the state keeps its
                        // earlier value, such as Loading from onCreateView.
                        if (mDeDupeErrorLogTreatment) {
                            viewState = SsnapViewState.Displayed;
                        }

                        //put feature in instance manager if it has a navigation location.
                        if (getNavigationLocation() != null) {
                            // Registers the options, including SSNAP_ROOT_VIEW_ID, with the
                            // instance manager; onCoreDestroyed removes the entry by that ID.
                            mFeatureInstanceManager.addInstance(options, getNavigationLocation());
                        }

                        if (null != mSsnapFeatureLifecycleListener) {
                            try {
                                mSsnapFeatureLifecycleListener.onFeatureLaunchComplete(
                                    getContext(),
                                    getFeatureLaunchParameters(),
                                    SsnapFragmentImpl.this
                                );
                            } catch (Exception e) {
                                Log.e(TAG, "Exception occurred in onFeatureLaunchComplete callback.", e);
                            }
                        }
                        return null;
                    } else {
                        final Exception error = mCore.getLastKnownError();
                        if (error != null) {
                            throw error;
                        } else {
                            throw new SsnapFeatureStartException("Unknown error happened while launching", mCore, mFeature);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.trace(TAG, "Failed to start application.");
                    releaseFeatureCacheLock();
                    displayErrorScreen(e);
                    return null;
                }
            }
        };
        // Out of the foreground the callable is stored for the next reload, and a later call here
        // replaces any callable stored earlier.
        if (!mIsFragmentInForeground.get()) {
            mOnResumeCallable = callable;
            return;
        }

        // On the main thread the callable runs synchronously; otherwise it is handed to the UI
        // executor.
        if (Looper.getMainLooper().isCurrentThread()) {
            try {
                callable.call();
            } catch (Exception e) {
                displayErrorScreen(e);
            }
        } else {
            Task.call(callable, Task.UI_THREAD_EXECUTOR);
        }
        Log.d(TAG, "onCoreReady");
    }

    private void releaseFeatureCacheLock() {
        // The flag makes only the first of success, failure or onDestroy unlock the cache.
        if (mFeatureCacheLocked) {
            mFeatureCacheLocked = false;
            mClientStore.unlockFeatureCache();
        }
    }

    private void invokeCoreHostResume() {
        // Callers check mCore first. This resumes the core with this fragment's back handler and
        // emits the navigate-in event.
        mCore.onHostResume(getActivity(), mDefaultHardwareBackBtnHandler);
        emitNavigationEventToJS("SSNAP_ON_NAVIGATE_IN");
    }

    @Override
    public synchronized void onCoreDestroyed(final DestructionReason reason, @Nullable final Exception lastFatalException) {

        // The instance entry is removed even when the fragment is already destroyed.
        mFeatureInstanceManager.remove(getRootViewID());

        if (mIsFragmentDestroyed.get()) {
            return;
        }
        // In the background, recovery is deferred: the next reload shows the loading screen,
        // reinitializes the same core and resumes it. In the foreground, the error screen is
        // posted to the UI thread and mCore is cleared there. If mCore is already null, nothing is
        // shown.
        if (!mIsFragmentInForeground.get()) {
            mOnResumeCallable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    displayLoadingScreen();
                    if (mCore != null) {
                        mCore.initialize();
                        invokeCoreHostResume();
                    }
                    return null;
                }
            };
        } else {
            // The fragment is in the foreground: show the error screen on the UI thread.
            if (null != mCore) {
                // The lastFatalException may be null if the Core was destroyed without an exception.
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        displayErrorScreen(lastFatalException);
                        mCore = null;
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
        Log.d(TAG, "onCoreDestroyed: " + reason, lastFatalException);
    }

    /**
     * When Back is pressed invoke the ReactInstance
     */
    @Override
    public boolean onBackPressed() {
        // Once the default handler has fired, back is left to the activity. Otherwise the core
        // takes back only while it has an active instance.
        if (mInvokeDefaultOnBackPressed) {
            return false;
        }
        if (null != mCore && mCore.hasActiveCatalystInstance()) {
            mCore.onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    /**
     * @deprecated onBackPressed() from JS is now handled
     */
    @Override
    @Deprecated
    public boolean handleBackButtonPress() {
        return onBackPressed();
    }

    /**
     * Set the root view
     */
    protected void setRootView(@Nullable final View rootView) {
        // Every screen change replaces the switcher's whole content; a null view leaves it empty.
        mViewSwitcher.removeAllViews();
        if (rootView != null) {
            mViewSwitcher.addView(rootView);
        }
    }

    ReactRootView createReactRootView() {
        LogUtil.trace(TAG, "Creating react root view...");
        final SsnapRootView rootView = new SsnapRootView(getContext());
        // Touch-through modals let touches pass through the root view. The attach listener tells
        // the core when the view joins the React instance.
        if (getFeatureLaunchParameters().getLaunchViewType() == SsnapConstants.LaunchView.TOUCH_THROUGH_MODAL) {
            rootView.setAllowTouchThrough(true);
        }
        rootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
            @Override
            public void onAttachedToReactInstance(final ReactRootView rootView) {
                if (null != mCore) {
                    mCore.dispatchOnCoreAttached();
                }
            }
        });
        return rootView;
    }

    boolean showDevOptionsDialog() {
        return null != mCore && mCore.showDevOptionsDialog();
    }

    /**
     * Exists for testing so we don't have to mock the whole fragment to inject a mocked
     * ViewSwitcher.
     */
    void setMockViewSwitcher(final ViewSwitcher viewSwitcher) {
        mViewSwitcher = viewSwitcher;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Key up opens the dev menu only for MENU on debug builds.
        return showDevOptionsDialog(event);
    }

    private boolean showDevOptionsDialog(final KeyEvent event) {
        // Only in debug builds: the KEYCODE_MENU key event shows the dev options dialog.
        if (mDebuggability.isDebugBuild() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return showDevOptionsDialog();
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Allow for us showing the Dev Menu when the developer wants.
        if (mDebuggability.isDebugBuild() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // Swallow MENU down event, handle MENU up event
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return showDevOptionsDialog(event);
            }

            // Any other MENU action, including key down, is consumed; every other key is reported
            // as not handled here.
            return true;
        }

        return false;
    }

    public boolean isModal() {
        return getLaunchView().shouldDisplayAsModal();
    }

    public SsnapConstants.LaunchView getLaunchView() {
        // With the refactor off, the launch view is read from the launch attributes and cached.
        // While it is absent it stays null, and each call repeats the lookup.
        if (Experiments.isDependenciesRefactorEnabled()) {
            return getFeatureLaunchParameters().getLaunchViewType();
        } else {
            if (mLaunchView == null) {
                final Bundle launchAttrs = getArguments().getBundle(EXTRA_LAUNCH_ATTRIBUTES);
                if (null != launchAttrs && launchAttrs.containsKey("launchView")) {
                    mLaunchView = (SsnapConstants.LaunchView) launchAttrs.getSerializable("launchView");
                }
            }
            return mLaunchView;
        }
    }

    @Override
    public String getContentType() {
        // Example: feature cart with launch point home gives ssnap-cart-home.
        return "ssnap-" + getLaunchFeatureName() + "-" + getLaunchPoint();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s(feature=%s, launchPoint=%s)",
                             getClass().getSimpleName(),
                             getLaunchFeatureName(), getLaunchPoint());
    }

    /**
     * Holds the fragment weakly so a detection context kept by its caller does not keep the
     * fragment alive; once the fragment is collected, every query returns null or false.
     */
    private static class BlankDetectionContextImpl implements BlankDetectionContext {
        private WeakReference<SsnapFragmentImpl> mSsnapFragment;

        BlankDetectionContextImpl(final SsnapFragmentImpl ssnapFragment) {
            mSsnapFragment = new WeakReference<>(ssnapFragment);
        }

        @Nullable
        public View getProgressIndicator() {
            final SsnapFragmentImpl ssnapFragment = mSsnapFragment.get();
            if (ssnapFragment != null && ssnapFragment.mLoadingScreenView != null) {
                return ssnapFragment.mLoadingScreenView.get();
            }
            return null;
        }

        @Override
        public boolean isLoading() {
            final View progressIndicator = getProgressIndicator();
            // Loading means the remembered loading view is still attached to a parent and visible.
            // After setRootView removes it from the switcher, it no longer has a parent.
            return progressIndicator != null && progressIndicator.getParent() != null
                    && progressIndicator.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public BlankDetectionContext getBlankDetectionContext() {
        // Each call returns a new context over this fragment.
        return new BlankDetectionContextImpl(this);
    }

    @Override
    public void onBlankViewDetected(final BlankViewMetadataCallback callback) {
        // The metadata records the launch point, the modal state, and whether the React root view
        // and the core are null at this moment.
        final HashMap<String, Object> blankViewMetadata = new HashMap<>();
        blankViewMetadata.put("SsnapLaunchPoint", getLaunchPoint());
        blankViewMetadata.put("SsnapIsModal", isModal());
        blankViewMetadata.put("IsReactRootViewNull", mReactRootView == null);
        blankViewMetadata.put("IsCoreNull", mCore == null);

        callback.addMetadata(blankViewMetadata);
    }

    @Override
    public String getIdentifier() {
        // The feature name serves as the blank-detection identifier.
        return getLaunchFeatureName();
    }

    /* Permission check is not used by SSNAP. */
    @Override
    public int checkPermission(final String permission, final int pid, final int uid) {
        return 0;
    }

    @Override
    public int checkSelfPermission(final String permission) {
        return 0;
    }

    /**
     * Returns the Framework label for SSNAP.
     *
     * @return the Framework label
     */
    @Override
    public String getFrameworkName() {
        return "ssnap";
    }
}
