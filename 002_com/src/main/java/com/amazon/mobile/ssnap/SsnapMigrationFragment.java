/*
 * Hosts one React Native feature inside a fragment and switches its content between a loading
 * view, the React root view and a sorry screen. After its view is created it locks the client
 * feature cache, asks the core manager for a Core and registers itself as that Core's lifecycle
 * listener; on success it starts the app and on failure it shows an error. Lifecycle callbacks are
 * forwarded to the Core, and atomic flags record whether the fragment is resumed, in the
 * foreground or destroyed. Work that arrives while the fragment is paused is kept in a callable
 * and run at the next onResume. Launch, load-time, sorry-screen and canary outcomes are logged as
 * metrics along the way.
 */
package com.amazon.mobile.ssnap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.error.NetworkManager;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.exceptions.SsnapFeatureStartException;
import com.amazon.mobile.ssnap.internal.InternalConstants;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.fling.ReactFlingGestureListenerManager;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.FeatureLaunchUtils;
import com.amazon.mobile.ssnap.util.FontAdjustUtil;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.weblab.Experiments;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.google.common.base.Preconditions;

import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * This is the class that actually provides ssnap functionality.
 * Using the launch feature name that was registered you can show the mFeature view.
 * The mFeature will be started at the registered Plugin entry point.
 */
public class SsnapMigrationFragment extends SsnapFragment implements ContentTypeProvider, Core.LifecycleListener {
    /**
     * Set as the tag on every sorry-screen view that is built here; displayErrorScreen(Exception)
     * checks for it so a sorry screen already on display is not rebuilt or logged again.
     */
    public static final String SORRY_SCREEN_TAG = "SSNAPSorryScreen";
    public static final String EXTRA_LAUNCH_FEATURE = "launchFeature";
    public static final String EXTRA_LAUNCH_POINT = "launchPoint";
    public static final String EXTRA_RECORD_LAUNCH_METRIC = "recordLaunchMetric";
    public static final String EXTRA_LAUNCH_OPTIONS = "launchOptions";
    public static final String EXTRA_CORE_UUID = "coreUuid";
    public static final String EXTRA_LAUNCH_ATTRIBUTES = "launchAttributes";
    private static final String TAG = SsnapMigrationFragment.class.getSimpleName();
    public static final String LAUNCH_OPT_LAUNCH_FEATURE = "launchFeature";
    public static final String LAUNCH_OPT_LAUNCH_POINT = "launchPoint";
    private static final String CANARY_FEATURE_NAME = "ssnap-canary";
    /**
     * This boolean helps to ensure that we only launch Canary once per application session
     */
    private static boolean sHasCanaryLaunched = false;

    /**
     * Deferred work for the next onResume: either the start-up callable from onCoreReady or the
     * reload callable from onCoreDestroyed. onResume clears it once it has run, and onDestroy
     * drops it.
     */
    @Nullable
    private Callable<Void> mOnResumeCallable;
    /** React root view */
    private ReactRootView mReactRootView;
    /**
     * Holds at most one child at a time, because setRootView removes every view before it adds
     * one; all loading, React and error content goes through it.
     */
    private ViewSwitcher mViewSwitcher;
    /**
     * True only between onResume and onPause and false before the first onResume. onCoreReady
     * reads it to decide whether to start now or defer, and the start callable fails when it is
     * false.
     */
    private AtomicBoolean mShouldBridgeTaskCallResume = new AtomicBoolean(false);
    /**
     * Set in onDestroy; async Core callbacks read it so they do nothing after the fragment is
     * gone.
     */
    private AtomicBoolean mIsFragmentDestroyed = new AtomicBoolean(false);
    /**
     * Represents whether this fragment is currently in the foreground.
     * Initially, the fragment is in the foreground until we receive an onPause callback.
     */
    private AtomicBoolean mIsFragmentInForeground = new AtomicBoolean(true);
    @Nullable
    private Callback mPermissionsCallback;
    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
    /**
     * Set by the back handler when JS falls back to default back handling, so onBackPressed then
     * returns false and the activity handles the press itself.
     */
    private boolean mInvokeDefaultOnBackPressed;
    @Nullable
    private Feature mFeature;
    @Nullable
    private Core mCore;
    /**
     * Cached by getLaunchView; it stays null when the launch attributes carry no launchView.
     */
    private SsnapConstants.LaunchView mLaunchView;
    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;
    @Inject
    Debuggability mDebuggability;
    @Inject
    ClientStore mClientStore;
    /**
     * Tracks whether this fragment holds the client feature cache lock, so that
     * releaseFeatureCacheLock unlocks at most once.
     */
    private boolean mFeatureCacheLocked;
    @Inject
    LaunchManager mLaunchManager;
    /**
     * Child fragment added by launchCanary and removed again in onStop.
     */
    @Nullable
    private SsnapFragment mCanaryFragment;
    @Inject
    ReactFlingGestureListenerManager mReactFlingGestureListenerManager;
    @Inject
    MarketplaceResources mMarketplaceResources;
    @Inject
    CoreManager mCoreManager;
    @Nullable
    private SsnapFeatureLifecycleListener mSsnapFeatureLifecycleListener;
    /** Time when fragment was created */
    private long mFeatureIngressTime;

    /**
     * Constructs an instance of SsnapMigrationFragment
     *
     * @param launchFeature      Name of the feature (react-native application)
     * @param launchPoint        JS code reference (name of the registered component)
     * @param launchOptions      bundle of launch options which will be passed to the component
     * @param coreUuid           Core UUID (optional)
     * @param recordLaunchMetric whether launch metrics should be recorded (optional)
     * @param launchAttributes   bundle of launch attributes (optional)
     * @return instance of SsnapMigrationFragment
     */
    public static SsnapMigrationFragment newInstance(final String launchFeature,
                                                     final String launchPoint,
                                                     @Nullable final Bundle launchOptions,
                                                     @Nullable final UUID coreUuid,
                                                     @Nullable final Boolean recordLaunchMetric,
                                                     @Nullable final Bundle launchAttributes) {
        // A null UUID or bundle is still put under its key, so containsKey(EXTRA_CORE_UUID) is
        // true and onCreateView reads back null, which requests no particular Core.
        final Bundle args = new Bundle();
        args.putString(EXTRA_LAUNCH_FEATURE, launchFeature);
        args.putString(EXTRA_LAUNCH_POINT, launchPoint);
        args.putSerializable(EXTRA_CORE_UUID, coreUuid);
        args.putBundle(EXTRA_LAUNCH_OPTIONS, launchOptions);
        args.putBundle(EXTRA_LAUNCH_ATTRIBUTES, launchAttributes);
        // The flag is written only when given; otherwise consumeRecordLaunchMetricExtra reads the
        // getBoolean default of false and logs no launch metrics.
        if (recordLaunchMetric != null) {
            args.putBoolean(EXTRA_RECORD_LAUNCH_METRIC, recordLaunchMetric);
        }
        return SsnapMigrationFragment.newInstance(args);
    }

    /**
     * Constructs an instance of SsnapMigrationFragment
     *
     * @param bundle Bundle of arguments to be associated with the fragment.
     *               Certain arguments are needed for the fragment to work,
     *               use the other newInstance helper to build them.
     * @return instance of SsnapMigrationFragment
     */
    public static SsnapMigrationFragment newInstance(final Bundle bundle) {
        final SsnapMigrationFragment fragment = new SsnapMigrationFragment();
        // Fragment arguments survive recreation, so every getter reads the launch feature, point
        // and options from this bundle rather than from fields.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first, because the @Inject fields such as the metrics helper,
        // client store and core manager are used by every later callback.
        SsnapShopKitModule.getSubcomponent().inject(this);
        mSsnapFeatureLifecycleListener = SsnapFeatureLifecycleListeners.getInstance().getSsnapFeatureLifecycleListener(getLaunchFeatureName());
        // Start time of the feature load; it is used for the load-duration timer and passed to JS
        // as ViewInitialIngressTime.
        mFeatureIngressTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.ssnap_fragment_layout, container, false);
        mViewSwitcher = (ViewSwitcher) root.findViewById(R.id.layoutSwitcher);
        // The switcher is populated before anything else, so the user sees the loading view (or
        // nothing) while the Core is fetched.
        displayLoadingScreen();
        Preconditions.checkArgument(!TextUtils.isEmpty(getLaunchFeatureName()),
                "The launch feature for a SsnapFragmentImpl cannot be null.");
        Preconditions.checkArgument(!TextUtils.isEmpty(getLaunchPoint()),
                "The launch point for a SsnapFragmentImpl cannot be null.");

        // Initialize hardware back button handler
        mDefaultHardwareBackBtnHandler = new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                mInvokeDefaultOnBackPressed = true;
                getActivity().onBackPressed();
            }
        };

        UUID coreUuid = null;
        // A UUID saved by onSaveInstanceState takes priority over one from the arguments, so a
        // recreated fragment reattaches to the Core it had before.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CORE_UUID)) {
            coreUuid = (UUID) savedInstanceState.getSerializable(EXTRA_CORE_UUID);
        } else if (getArguments().containsKey(EXTRA_CORE_UUID)) {
            coreUuid = (UUID) getArguments().get(EXTRA_CORE_UUID);
        }

        // Released once the application starts, fails to start, or the fragment is destroyed.
        mClientStore.lockFeatureCache();
        // Every path releases this lock through releaseFeatureCacheLock: after a successful start,
        // on a start failure, when the core task faults, and in onDestroy.
        mFeatureCacheLocked = true;

        // when the core task is finished, start the application on the JS side. the continuation
        // stuff is there to ensure that this is run on the UI thread. the error task is similarly
        // wrapped up. when that's done, we're ready to go.
        getCoreTask(coreUuid).onSuccess(new Continuation<Core, Void>() {
            @Override
            public Void then(final Task<Core> task) throws Exception {
                // getCoreTask registered this fragment as a listener, so if the fragment died
                // during the wait it has to unregister from the Core it was just given.
                if (mIsFragmentDestroyed.get()) {
                    // Fragment was destroyed before Core was retrieved.
                    task.getResult().removeLifecycleListener(SsnapMigrationFragment.this);
                    return null;
                }

                mCore = task.getResult();
                mFeature = mCore.getLaunchFeature();

                // The entry-specific success metric is logged without clearing the flag, so the
                // LAUNCH_API_SUCCESS call below can still see it and then remove it.
                if (getLaunchPoint().equals("SSNAPDeepLinking")) {
                    consumeRecordLaunchMetricExtra(SsnapMetricName.DEEPLINK_LAUNCH_SUCCESS, null, false);
                } else if (getLaunchPoint()
                        .equals("SSNAPUrlInterception")) {
                    consumeRecordLaunchMetricExtra(SsnapMetricName.URL_INTERCEPTION_LAUNCH_SUCCESS, null, false);
                }
                consumeRecordLaunchMetricExtra(SsnapMetricName.LAUNCH_API_SUCCESS, null, true);
                // Called directly here as well as through the Core listener; onCoreReady is
                // synchronized and returns early without a Core or after destruction.
                onCoreReady();
                Log.d(TAG, "LaunchFeatureName: " + getLaunchFeatureName());
                Log.d(TAG, "LaunchPoint:  " + getLaunchPoint());

                // If we were resumed while waiting for this callback to be invoked we must bridge the resume callback
                // to the react native instance.
                if (mShouldBridgeTaskCallResume.get()) {
                    mCore.onHostResume(getActivity(), mDefaultHardwareBackBtnHandler);
                    emitNavigationEventToJS("SSNAP_ON_NAVIGATE_IN");
                }

                long featureLoadedTimestamp = System.currentTimeMillis();
                // Example: the fragment is created at 1,000 ms and the Core arrives at 1,450 ms,
                // giving a 450 ms timer entry.
                long featureLoadDuration = featureLoadedTimestamp - mFeatureIngressTime;
                recordFeatureLoadDurationMetrics(featureLoadDuration);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> task) throws Exception {
                // After destruction there is no view left to update, so faults are then ignored.
                if (task.isFaulted() && !mIsFragmentDestroyed.get()) {
                    final Exception error = task.getError();
                    if (error instanceof GeneralSecurityException) {
                        mSsnapMetricsHelper.logCounter(
                                new SsnapMetricEvent(SsnapMetricName.SIGNATURE_VALIDATION_ERROR_SCREEN, getLaunchFeatureName()));
                    }
                    if (getLaunchPoint().equals("SSNAPDeepLinking")) {
                        consumeRecordLaunchMetricExtra(SsnapMetricName.DEEPLINK_LAUNCH_FAILED, error, false);
                    } else if (getLaunchPoint()
                            .equals("SSNAPUrlInterception")) {
                        consumeRecordLaunchMetricExtra(SsnapMetricName.URL_INTERCEPTION_LAUNCH_FAILED, error, false);
                    }
                    // Same order as on success: the entry-specific failure first, then
                    // LAUNCH_API_FAILED, which removes the flag so a recreated fragment does not
                    // log again.
                    consumeRecordLaunchMetricExtra(SsnapMetricName.LAUNCH_API_FAILED, error, true);
                    // The cache lock is released before the error screen is shown, since this
                    // launch will not start the application.
                    releaseFeatureCacheLock();
                    // show the error screen for whatever error we had.
                    displayErrorScreen(error);

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the React application from the root view before the view hierarchy is
        // discarded; it is a no-op when no root view exists.
        unmountReactApplication();
    }

    private void unmountReactApplication() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mCore != null) {
            // Stored so that onCreateView on recreation asks for the same Core rather than the one
            // in the arguments.
            outState.putSerializable(EXTRA_CORE_UUID, mCore.getCoreUuid());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * If non-null, this fragment is attached to a {@link Core}.
     */
    @Nullable
    public Core getCore() {
        return mCore;
    }

    /**
     * Requests the Core for the launch feature; can be overridden.
     */
    protected Task<Core> getCoreTask(@Nullable final UUID coreUuid) {
        // Passing this makes the fragment the Core's lifecycle listener, so the Core can later
        // call onCoreReady and onCoreDestroyed on it.
        return mCoreManager.getCoreForFeature(coreUuid, getLaunchFeatureName(), getManifestListener(), this);
    }

    private ManifestListener getManifestListener() {
        // The pre-cache manifest callback is accepted and ignored.
        return new ManifestListener() {
            @Override
            public void onManifestLoad(final Manifest preCacheManifest) {
            }
        };
    }

    @UiThread
    protected void displayLoadingScreen() {
        // The experiment picks between a loading view supplied by the feature's lifecycle listener
        // and the built-in spinner layout.
        if (Experiments.isSsnapSorryScreenCallbackEnabled()) {
            displayLoadingScreenUsingNewFlow();
        } else {
            displayLoadingScreenUsingOldFlow();
        }
    }

    @UiThread
    protected void displayLoadingScreenUsingOldFlow() {
        // A transparent modal shows no spinner, and neither does a launch whose attributes set
        // disableProgressBar; in those cases the switcher keeps whatever it already holds.
        if (getLaunchView() != SsnapConstants.LaunchView.TRANSPARENT_MODAL) {
            final Bundle launchAttributes = getArguments().getBundle(EXTRA_LAUNCH_ATTRIBUTES);
            if (launchAttributes == null
                    || !launchAttributes.getBoolean("disableProgressBar", false)) {
                final View loadingScreenView = View.inflate(getActivity(), R.layout.ssnap_loading_screen, null);
                setRootView(loadingScreenView);
            }
        }
    }

    @UiThread
    protected void displayLoadingScreenUsingNewFlow() {
        View loadingScreenView = null;
        if (mSsnapFeatureLifecycleListener != null) {
            try {
                // A missing listener, a null return or a throwing callback all leave
                // loadingScreenView null, and setRootView then clears the switcher so nothing is
                // shown.
                loadingScreenView = mSsnapFeatureLifecycleListener
                        .onFeatureLaunchStart(getContext(), FeatureLaunchUtils.argumentsToLaunchParameters(getArguments()), this);
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while getting loadingScreenView", e);
            }
        }

        setRootView(loadingScreenView);
    }

    private AmazonErrorBox createErrorBox() {
        final AmazonErrorBox errorBox = new AmazonErrorBox(getActivity());
        errorBox.setMessage(mMarketplaceResources.getString("com.amazon.mShop.android.lib:string/error_something_wrong_will_fix_message"));
        // Button index 1 becomes the go-home action, which starts the home activity from the
        // current activity.
        errorBox.setButtonText(1,
                mMarketplaceResources.getString("com.amazon.mShop.android.lib:string/go_to_amazon_home"));
        errorBox.setButtonOnClick(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ActivityUtils.startHomeActivity(getActivity());
            }
        });
        return errorBox;
    }

    @UiThread
    protected void displayErrorScreenWithExceptionDetails(final Exception exception) {
        // This single LayoutParams object is shared by the error box, the scroller and the text
        // view, so the margins set below apply to the same instance.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout compoundView = new LinearLayout(getContext());
        compoundView.setOrientation(LinearLayout.VERTICAL);
        compoundView.setLayoutParams(layoutParams);

        final AmazonErrorBox errorBox = createErrorBox();
        errorBox.getRootView().setLayoutParams(layoutParams);
        compoundView.addView(errorBox.getRootView());

        final ScrollView scroller = new ScrollView(getContext());
        final int padding = getResources().getDimensionPixelOffset(R.dimen.padding);
        layoutParams.setMargins(padding, 0, padding, padding);


        scroller.setLayoutParams(layoutParams);

        final TextView errorTextView = new TextView(getContext());
        // The full stack trace is shown as selectable text in a scroll view; the old flow uses
        // this screen only in debug builds with a non-null exception.
        final String message = Log.getStackTraceString(exception);
        errorTextView.setText(message);
        errorTextView.setLayoutParams(layoutParams);
        errorTextView.setTextIsSelectable(true);
        scroller.addView(errorTextView);

        compoundView.addView(scroller);

        // The tag goes on the outer layout because that is the view the switcher holds, and it is
        // what displayErrorScreen(Exception) inspects.
        compoundView.setTag(SORRY_SCREEN_TAG);

        setRootView(compoundView);

        // The React app is unmounted after the swap, so the root view no longer stays mounted
        // behind the sorry screen.
        unmountReactApplication();

    }

    @UiThread
    protected void displayErrorScreen() {
        final AmazonErrorBox errorBox = createErrorBox();

        errorBox.setTag(SORRY_SCREEN_TAG);

        setRootView(errorBox);

        unmountReactApplication();

    }

    /**
     * Records metrics about showing sorry screen and displays sorryScreen
     *
     * @param exception Exception that is responsible for showing sorry screen
     */
    @UiThread
    protected void displayErrorScreen(final Exception exception) {
        // The attempt is counted before the duplicate check, so attempts can outnumber the
        // SORRY_SCREEN_SHOWN counts logged further down.
        mSsnapMetricsHelper.logCounter(
                new SsnapMetricEvent.Builder(SsnapMetricName.SORRY_SCREEN_ATTEMPT)
                        .feature(mFeature).featureName(getLaunchFeatureName()).exception(exception).build());
        // Don't reset the sorry screen when it is already present.
        final View currentView = mViewSwitcher.getCurrentView();
        if (currentView != null) {
            final Object currentViewTag = currentView.getTag();
            // When a sorry screen is already displayed the method returns here, which also skips
            // the shown, canary and non-network metrics.
            if (currentViewTag != null && currentViewTag.toString().equals(SsnapMigrationFragment.SORRY_SCREEN_TAG)) {
                return;
            }
        }
        if (Experiments.isSsnapSorryScreenCallbackEnabled()) {
            displaySorryScreenUsingNewFlow(exception);
        } else {
            displaySorryScreenUsingOldFlow(exception);
        }
        if (exception != null) {
            Log.e(TAG, "SSNAP showed an error: " + Log.getStackTraceString(exception));
        }
        // A failing canary feature also logs the canary failure metric, the same one launchCanary
        // logs when it throws.
        if (CANARY_FEATURE_NAME.equals(getLaunchFeatureName())) {
            logCanaryLaunchFailedMetric(exception);
        }
        logSorryScreenWithNetworkStatus(exception);
        logNonNetworkError(exception);
    }

    @UiThread
    protected void displaySorryScreenUsingOldFlow(final Exception exception) {
        // Stack traces are shown only in debug builds; release builds and a null exception get the
        // plain error box.
        if (mDebuggability.isDebugBuild() && exception != null) {
            displayErrorScreenWithExceptionDetails(exception);
        } else {
            displayErrorScreen();
        }
    }

    @UiThread
    protected void displaySorryScreenUsingNewFlow(final Exception exception) {
        View errorView = null;

        if (mSsnapFeatureLifecycleListener != null) {
            try {
                // The lifecycle listener supplies the error view; a null result or an exception
                // from it leaves the switcher empty while the React app is still unmounted.
                errorView = mSsnapFeatureLifecycleListener.onSorryScreen(getContext(), FeatureLaunchUtils.argumentsToLaunchParameters(getArguments()), this, exception);
                if (errorView != null) {
                    errorView.setTag(SORRY_SCREEN_TAG);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while getting errorView", e);
            }
        }
        setRootView(errorView);
        unmountReactApplication();
    }

    private void releaseFeatureCacheLock() {
        // Guarded by the flag so the several release paths (success, failure, fault, destroy)
        // unlock the client store once per lock taken in onCreateView.
        if (mFeatureCacheLocked) {
            mFeatureCacheLocked = false;
            mClientStore.unlockFeatureCache();
        }
    }

    /**
     * Records a new metric type to report feature load duration.
     */
    private void recordFeatureLoadDurationMetrics(double featureLoadDuration) {
        // The metric name is chosen by whether the client store reports the feature as using ABS,
        // so the two load paths are timed separately.
        final boolean isUsingAbs = mClientStore.isUsingAbs(mFeature);
        final SsnapMetricName featureLoadDurationMetricType = isUsingAbs
                ? SsnapMetricName.FEATURE_LOAD_DURATION_ABS
                : SsnapMetricName.FEATURE_LOAD_DURATION_SSNAP;

        mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(featureLoadDurationMetricType, getLaunchFeatureName()), featureLoadDuration);
    }

    void logSorryScreenWithNetworkStatus(final Exception exception) {
        final NetworkManager network = NetworkManager.getInstance();
        // Network state is read when the sorry screen is shown and recorded as HAS_NETWORK or
        // NO_NETWORK metadata next to the feature and exception.
        final SsnapMetricEvent event =
                new SsnapMetricEvent.Builder(SsnapMetricName.SORRY_SCREEN_SHOWN)
                        .metadata("NetworkStatus",
                                network.hasNetwork(getContext()) ? "HAS_NETWORK" : "NO_NETWORK")
                        .feature(mFeature)
                        .featureName(getLaunchFeatureName())
                        .exception(exception)
                        .build();
        mSsnapMetricsHelper.logCounter(event);

        if (Experiments.isSorryScreenNexusLoggingEnabled()) {
            mSsnapMetricsHelper.logNexusMetric(event);
        }
    }

    private void logNonNetworkError(final Exception exception) {
        // A null exception counts as non-network. Otherwise the exact class name is looked up in
        // the list, so a subclass of a listed network exception is still counted here.
        if (exception == null || !InternalConstants.NETWORK_ERROR_LIST.contains(exception.getClass().getName())) {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(
                    SsnapMetricName.SORRY_SCREEN_SHOWN_EXCLUDES_NETWORK_ERRORS)
                    .feature(mFeature).featureName(getLaunchFeatureName())
                    .exception(exception).build());
        }
    }

    /**
     * Checks if the record launch API metric extra has been passed in the arguments. If so, reports the
     * metric and, if requested, removes the extra.
     *
     * @param metricName            Metric to be recorded.
     * @param error                 Error to be logged for failed launch requests.
     * @param removeMetricExtraFlag The extra flag will be removed before last usage of this method.
     */
    protected void consumeRecordLaunchMetricExtra(final SsnapMetricName metricName, final Exception error,
                                                  final boolean removeMetricExtraFlag) {
        // Example: a deep-link launch with the flag set logs DEEPLINK_LAUNCH_SUCCESS (flag kept),
        // then LAUNCH_API_SUCCESS (flag removed); a later call finds false and logs nothing.
        if (getArguments().getBoolean(EXTRA_RECORD_LAUNCH_METRIC, false)) {
            if (removeMetricExtraFlag) {
                getArguments().remove(EXTRA_RECORD_LAUNCH_METRIC);
            }
            mSsnapMetricsHelper.logCounter(
                    new SsnapMetricEvent.Builder(metricName).feature(mFeature).featureName(getLaunchFeatureName())
                            .exception(error).build());
        }
    }

    public String getLaunchFeatureName() {
        return getArguments().getString(EXTRA_LAUNCH_FEATURE);
    }

    protected String getLaunchPoint() {
        return getArguments().getString(EXTRA_LAUNCH_POINT);
    }

    protected Bundle getLaunchOptions() {
        // When the arguments hold an options bundle, that same object is filled in here, so the
        // keys below end up inside the arguments as well.
        Bundle launchOptions = getArguments().getBundle(EXTRA_LAUNCH_OPTIONS);
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }
        launchOptions.putString(LAUNCH_OPT_LAUNCH_FEATURE, getLaunchFeatureName());
        launchOptions.putString(LAUNCH_OPT_LAUNCH_POINT, getLaunchPoint());

        // Add other launch options at the end to avoid any existing launch options getting
        // overridden.
        launchOptions.putString("SSNAP_ROOT_VIEW_ID", String.valueOf(hashCode()));
        launchOptions.putLong("ViewInitialIngressTime", mFeatureIngressTime);

        return launchOptions;
    }

    /**
     * Requests permissions and keeps the listener that receives the result.
     */
    @TargetApi(23)
    public void requestPermissions(final String[] permissions,
                                   final int requestCode,
                                   final PermissionListener listener) {
        // Save the listener
        mPermissionListener = listener;
        // Ask for permission
        requestPermissions(permissions, requestCode);
    }

    /**
     * Handle permission request result; it is passed on when the fragment resumes.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // The result is not handed over right away: it is wrapped in a callback that onResume
        // invokes. The listener is cleared only when it returns true, so a listener returning
        // false stays registered for later results.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(final Object... args) {
                if (mPermissionListener != null
                        && mPermissionListener.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    /**
     * Handle activity result callback; will be redirected to react world.
     */
    @Override
    @Deprecated
    public void handleActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Forwarded to onActivityResult, so both entry points share the Core routing and the
        // unhandled-result metric.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without a Core there is no one to take the result, so it is dropped and only counted.
        if (mCore != null) {
            mCore.handleActivityResult(getActivity(), requestCode, resultCode, data);
        } else {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(
                    SsnapMetricName.ACTIVITY_RESULT_NOT_HANDLED_CORE_DESTROYED, getLaunchFeatureName()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mark the fragment as paused so if a Core callback comes in we don't start the app.
        mShouldBridgeTaskCallResume.set(false);
        mIsFragmentInForeground.set(false);
        if (mCore != null) {
            mCore.onHostPause(false);
            emitNavigationEventToJS("SSNAP_ON_NAVIGATE_OUT");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag has to be set before the deferred callable runs, because the start callable
        // from onCoreReady throws when it finds the fragment not resumed.
        mShouldBridgeTaskCallResume.set(true);
        mIsFragmentInForeground.set(true);

        if (mOnResumeCallable != null) {
            // With no executor given, Bolts runs the callable right away on the calling thread;
            // the continuation then shows any failure and clears the callable on the UI thread.
            Task.call(mOnResumeCallable).continueWith(new Continuation<Void, Void>() {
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
        }

        // Inform React Native instance about the resume.
        if (mCore != null) {
            // Runs after the deferred work, so a Core restarted by that work also receives the
            // resume and the navigate-in event.
            mCore.onHostResume(getActivity(), mDefaultHardwareBackBtnHandler);
            emitNavigationEventToJS("SSNAP_ON_NAVIGATE_IN");
        }

        // Pass permissions request result to React Native instance
        if (mPermissionsCallback != null) {
            // Permission results from onRequestPermissionsResult are handed to the listener only
            // once the fragment has resumed, then the callback is discarded.
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }

        launchCanary();
    }

    private void launchCanary() {
        try {
            // The static flag is set before the attempt, so within a process the canary is tried
            // at most once, whether or not the attempt succeeds.
            if (!sHasCanaryLaunched && Experiments.isCanaryEnabled()) {
                sHasCanaryLaunched = true; // only try to launch once.
                mCanaryFragment = mLaunchManager.fragmentForFeature(
                        CANARY_FEATURE_NAME,
                        CANARY_FEATURE_NAME,
                        null);
                final FragmentManager fm = getChildFragmentManager();
                // The canary runs as a child fragment in its own container inside this fragment's
                // layout.
                fm.beginTransaction().add(R.id.canary_fragment_container, mCanaryFragment).commit();

                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.SSNAP_CANARY_LAUNCH_SUCCESS));
                Log.d(TAG, "Successfully launched Canary feature.");
            }
        } catch (final Exception e) {
            logCanaryLaunchFailedMetric(e);
        }
    }

    private void logCanaryLaunchFailedMetric(final Exception e) {
        final SsnapMetricEvent failedCanaryMetric =
                new SsnapMetricEvent.Builder(SsnapMetricName.SSNAP_CANARY_LAUNCH_FAILED)
                        .exception(e)
                        .build();
        mSsnapMetricsHelper.logCounter(failedCanaryMetric);
        Log.d(TAG, "Failed to launch Canary feature.", e);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCanaryFragment != null) {
            try {
                final FragmentManager fm = getChildFragmentManager();
                // commitAllowingStateLoss is used because onStop can come after the instance state
                // has been saved, when a plain commit would throw.
                fm.beginTransaction().remove(mCanaryFragment).commitAllowingStateLoss();
            } catch (final Exception e) {
                Log.d(TAG, "Exception thrown while removing Canary fragment.", e);
            }
            // The static launch flag stays true, so a removed canary is not added again on the
            // next onResume.
            mCanaryFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is set first so that Core callbacks still on their way see the fragment as
        // destroyed and return early.
        mIsFragmentDestroyed.set(true);
        mIsFragmentInForeground.set(false);
        mOnResumeCallable = null;
        mDefaultHardwareBackBtnHandler = null;
        // Released here in case the launch never reached success or failure, e.g. when the
        // fragment is closed while the Core is still loading.
        releaseFeatureCacheLock();
        if (mCore != null) {
            // Unregistering stops the Core from calling this fragment again; dropping the
            // reference makes later onBackPressed and activity results see no Core.
            mCore.removeLifecycleListener(this);
            mCore = null;
        }

        mReactFlingGestureListenerManager.destroyFlingListenerForActivity(getActivity());
    }

    /**
     * Causes this fragment to send a javascript event to the application. The event will contain
     * the fragment's hash code as a differentiator.
     *
     * @param eventSuffix suffix for the javascript event. It will be converted into
     * [hashCode]_[eventSuffix].
     */
    private void emitNavigationEventToJS(final String eventSuffix) {
        if (mCore != null) {
            // Locale.US keeps the number format fixed; for hashCode 12345 and suffix
            // SSNAP_ON_NAVIGATE_OUT the event is "12345_SSNAP_ON_NAVIGATE_OUT".
            final String eventName = String.format(Locale.US, "%d_%s", hashCode(), eventSuffix);
            mCore.emitJsEvent(eventName, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onCoreReady() {
        // Called both from the core task and as a Core lifecycle callback, so it returns early
        // after destruction or before a Core is set.
        if (mIsFragmentDestroyed.get() || mCore == null) {
            return;
        }
        final Callable<Void> displayCallable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // try and start the application and set the root view.
                try {
                    FontAdjustUtil.adjustEmberTypeface(getContext());
                    mReactRootView = createReactRootView();
                    // The start counts as failed either when the Core refuses it or when the
                    // fragment was paused between scheduling and running; the Core's last known
                    // error is thrown if it has one, otherwise a generic start exception naming
                    // the feature.
                    if (!mCore.startApplication(mReactRootView, getLaunchPoint(), getLaunchOptions())
                            // Fail if the fragment is no longer resumed.
                            || !mShouldBridgeTaskCallResume.get()) {
                        if (mCore.getLastKnownError() != null) {
                            throw mCore.getLastKnownError();
                        } else {
                            throw new SsnapFeatureStartException("Unknown error happened while launching:"
                                    + mFeature.getFeatureName());
                        }
                    }

                    // Resume is forwarded right after a successful start so the React instance is
                    // in the resumed state while the fragment is.
                    mCore.onHostResume(getActivity(), mDefaultHardwareBackBtnHandler);
                    Log.trace(TAG, "Application started.");

                    // The cache lock is released only once the app has started, just before its
                    // root view replaces the loading view.
                    releaseFeatureCacheLock();
                    setRootView(mReactRootView);

                    if (Experiments.isSsnapSorryScreenCallbackEnabled() && mSsnapFeatureLifecycleListener != null) {
                        try {
                            // The completion callback fires only under the sorry-screen callback
                            // experiment; an exception from it is logged and does not turn the
                            // launch into a failure.
                            mSsnapFeatureLifecycleListener.onFeatureLaunchComplete(getContext(), FeatureLaunchUtils.argumentsToLaunchParameters(getArguments()), SsnapMigrationFragment.this);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception occurred in onFeatureLaunchComplete callback.", e);
                        }
                    }
                } catch (Exception e) {
                    Log.trace(TAG, "Failed to start application.");
                    // Any failure above, including the ones thrown on purpose, releases the lock
                    // and ends on the sorry screen.
                    releaseFeatureCacheLock();
                    displayErrorScreen(e);
                }
                return null;
            }
        };
        // While the fragment is paused the start is stored for onResume; when resumed it is posted
        // to the UI thread, since root views and Core start-up must run there.
        if (!mShouldBridgeTaskCallResume.get()) {
            // This fragment was paused when onCoreReady was called. Once the
            // fragment gets onResume, this callable will be executed.
            mOnResumeCallable = displayCallable;
        } else {
            // Everything in displayCallable must be executed in UI thread.
            Task.call(displayCallable, Task.UI_THREAD_EXECUTOR);
            Log.d(TAG, "onCoreReady");
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onCoreDestroyed(final Core.LifecycleListener.DestructionReason reason, @Nullable final Exception exception) {
        // After the fragment is destroyed it ignores Core destruction, since it has no view left
        // to update.
        if (mIsFragmentDestroyed.get()) {
            return;
        }
        Log.d(TAG, "onCoreDestroyed: " + reason, exception);

        // if this fragment is not in the foreground, show the loading screen and
        // re-initialize the core once it comes back up.
        if (!mIsFragmentInForeground.get()) {
            // In the background the loss is not shown: on the next resume the loading view returns
            // and the same Core is initialized again, which should lead to a new onCoreReady.
            mOnResumeCallable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    displayLoadingScreen();
                    if (mCore != null) {
                        mCore.initialize();
                    }
                    return null;
                }
            };
        } else {
            // In the foreground the sorry screen is shown on the UI thread and the Core reference
            // is dropped, so later back presses and activity results no longer reach it.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    displayErrorScreen(exception);
                    mCore = null;
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            Log.d(TAG, "onCoreDestroyed: " + reason, exception);
        }

    }

    @Override
    public boolean onBackPressed() {
        boolean backPressHandled = false;
        // React handles back only when JS has not already asked for the default action and the
        // Core has a live Catalyst instance; otherwise false lets the activity handle it.
        if (!mInvokeDefaultOnBackPressed && mCore != null && mCore.hasActiveCatalystInstance()) {
            mCore.onBackPressed();
            backPressHandled = true;
        }
        return backPressHandled;
    }

    @Override
    @Deprecated
    public boolean handleBackButtonPress() {
        return onBackPressed();
    }

    /**
     * Takes a given content view and sets it into this fragment's view switcher.
     * If the given content view is null, the view switcher will display nothing.
     */
    private void setRootView(final View view) {
        // Removing all views first keeps the switcher to at most one child; a null view leaves it
        // empty.
        mViewSwitcher.removeAllViews();
        if (view != null) {
            mViewSwitcher.addView(view);
        }
    }


    private ReactRootView createReactRootView() {
        Log.trace(TAG, "Creating react root view...");
        final ReactRootView reactRootView = new ReactRootView(getContext());
        reactRootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
            @Override
            public void onAttachedToReactInstance(final ReactRootView reactRootView) {
                // Tells the Core when the React instance attaches to this root view; nothing
                // happens if the Core was dropped in the meantime.
                if (mCore != null) {
                    mCore.dispatchOnCoreAttached();
                }
            }
        });

        return reactRootView;
    }

    /**
     * If we have a non-null core, asks it to show the dev options
     * dialog and returns its result. Otherwise, this is a noop that returns false.
     *
     * @return whether the dev options dialog was presented.
     */
    boolean showDevOptionsDialog() {
        // Returns false without a Core; otherwise it returns whatever the Core reports about
        // showing the dialog.
        return mCore != null && mCore.showDevOptionsDialog();
    }

    void setMockViewSwitcher(final ViewSwitcher mockViewSwitcher) {
        // Replaces the switcher used by every view change, so view swaps can be checked without
        // inflating the layout.
        mViewSwitcher = mockViewSwitcher;
    }

    /**
     * Shows the dev options dialog when the menu key is released in a debug build.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The key code is checked inside the helper, so other released keys return false.
        return showDevOptionsDialog(event);
    }

    /**
     * show the React Native Dev Options Dialog when the menu button is pressed in debug mode.
     */
    private boolean showDevOptionsDialog(final KeyEvent event) {
        // Short-circuit order: the dialog is asked for only in a debug build and only for the menu
        // key.
        return mDebuggability.isDebugBuild() && event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                showDevOptionsDialog();
    }

    /**
     * Brings up the react native dev menu when the menu button is
     * released in a debug build; other menu key actions are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final boolean handled;
        // In a debug build the menu key is consumed for every action; only ACTION_UP tries to open
        // the dialog, so a key-down returns true without showing anything.
        if (mDebuggability.isDebugBuild() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handled = showDevOptionsDialog(event);
            } else {
                handled = true;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    public boolean isModal() {
        final SsnapConstants.LaunchView launchView = getLaunchView();
        // The three modal launch views count as modal; null and every other launch view are not.
        return launchView == SsnapConstants.LaunchView.TRANSPARENT_MODAL ||
                launchView == SsnapConstants.LaunchView.MODAL ||
                launchView == SsnapConstants.LaunchView.MODAL_WITH_CHROME;
    }

    public SsnapConstants.LaunchView getLaunchView() {
        // The value is read from the arguments at most until it is found; when the attributes have
        // no launchView the method returns null and reads the arguments again next time.
        if (mLaunchView == null) {
            final Bundle launchAttributes = getArguments().getBundle(EXTRA_LAUNCH_ATTRIBUTES);
            if (launchAttributes != null && launchAttributes.containsKey("launchView")) {
                mLaunchView = (SsnapConstants.LaunchView) launchAttributes.getSerializable("launchView");
            }
        }
        return mLaunchView;
    }

    @Override
    public String getContentType() {
        // Under the fling-tray experiment the type names the feature, e.g. feature "deals" gives
        // "ssnap-deals"; otherwise every feature reports "ssnap".
        return Experiments.isDisableFlingTrayEnabled() ? "ssnap-" +
            getLaunchFeatureName() : "ssnap";
    }
}
