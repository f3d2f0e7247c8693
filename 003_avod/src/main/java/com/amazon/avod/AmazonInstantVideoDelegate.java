/*
 * Connects the video playback services to the host shopping app through a lazily built singleton.
 * initialize must be called once, with a non-null context, before whisperCache, startPlayback or
 * startTrailer, which all check isInitialized; on an unsupported OS level or CPU architecture
 * initialization is skipped, so those calls then fail that check. Initialization queues a blocking
 * step that injects the ReactiveCache provider and the OnAppInitialization hooks and then runs the
 * hooks, plus background steps for sync and runtime probing, and then waits for the components to
 * finish. Playback and trailer requests go through PlayTask objects, which on the ART runtime may
 * first wait behind a UI-thread warning dialog, while session and identity refreshes run on one
 * shared background thread.
 */
package com.amazon.avod;

import amazon.android.di.AppInitializationTracker;
import amazon.android.di.DependencyInjectorFactory;
import amazon.android.di.dagger.DaggerDependencyInjectorSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amazon.avod.acos.StorageHelper;
import com.amazon.avod.app.OnAppInitialization;
import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageType;
import com.amazon.avod.clickstream.page.PageInfoBuilder;
import com.amazon.avod.clickstream.ui.ClickstreamUILogger;
import com.amazon.avod.clickstream.util.RefMarkerUtils;
import com.amazon.avod.client.dialog.ClickstreamDialogBuilderFactory;
import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogResourceProvider;
import com.amazon.avod.client.dialog.DismissibleDialogBuilderFactory;
import com.amazon.avod.client.dialog.MShopDialogResourceProvider;
import com.amazon.avod.client.dialog.internal.PartialDialogBuilder;
import com.amazon.avod.client.receiver.ProfilerReceiver;
import com.amazon.avod.client.util.VersionRetriever;
import com.amazon.avod.config.UserConfig;
import com.amazon.avod.core.ApplicationComponents;
import com.amazon.avod.core.GenericPlatformStorage;
import com.amazon.avod.events.EventManager;
import com.amazon.avod.householdsharing.OneAdultHousehold;
import com.amazon.avod.identity.AccountManager;
import com.amazon.avod.identity.DeviceProperties;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.mShop.R;
import com.amazon.avod.media.MediaSystem;
import com.amazon.avod.media.playback.support.PlaybackSupportEvaluator;
import com.amazon.avod.media.playback.support.PlaybackSupportInfo;
import com.amazon.avod.perf.ActivityExtras;
import com.amazon.avod.perf.ActivityMarkers;
import com.amazon.avod.perf.PlaybackMetrics;
import com.amazon.avod.perf.PlaybackSubtitleMetrics;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.playbackclient.MShopPlaybackActivityProxy;
import com.amazon.avod.playbackclient.PlaybackInitiator;
import com.amazon.avod.playbackclient.reactivecache.ReactiveCache;
import com.amazon.avod.playbackclient.reactivecache.ReactiveCacheEntryPoint;
import com.amazon.avod.session.SessionManager;
import com.amazon.avod.session.SessionRetrieverType;
import com.amazon.avod.settings.MShopBetaTestConfig;
import com.amazon.avod.syncservice.BaseNetworkInfoIntentServiceDelegate;
import com.amazon.avod.syncservice.MShopNetworkInfoIntentServiceProxy;
import com.amazon.avod.syncservice.MShopSyncServiceProxy;
import com.amazon.avod.syncservice.SyncComponent;
import com.amazon.avod.syncservice.SyncDispatcher;
import com.amazon.avod.syncservice.SyncServiceConfig;
import com.amazon.avod.threading.NamedExecutors;
import com.amazon.avod.util.ConfigManager;
import com.amazon.avod.util.DLog;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * An implementation of {@link AmazonInstantVideo}. Delegates most calls to appropriate player services.
 */
public class AmazonInstantVideoDelegate implements AmazonInstantVideo {
    /**
     * Whether this AIV client uses OAuth
     */
    private static final boolean USE_OAUTH = true;
    /**
     * API level 15; isSupported rejects any device below it. Playback on ART also needs
     * ART_MIN_SDK, which startPlayback checks.
     */
    private static final int MIN_SDK = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    /**
     * Minimum SDK on which playback under ART is supported.
     */
    private static final int ART_MIN_SDK = Build.VERSION_CODES.KITKAT;

    /**
     * {@link PageInfo} for {@link ArtNotSupportDialogRunnable} inner class below.
     */
    private static final PageInfo PAGE_INFO = PageInfoBuilder.newBuilder(PageType.DETAIL).build();
    /**
     * One thread, so session and identity refreshes submitted by refreshSessionId and
     * forceRefreshAccount run one at a time in submission order and never on the caller's thread.
     */
    private static final ExecutorService REFRESH_EXECUTOR =
            NamedExecutors.newSingleThreadExecutor("RefreshExecutor", Profiler.TRACE_LV_3);

    /**
     * Returns the instance built on first access of SingletonHolder; postToUIThread reads its
     * handler from this instance, so dialogs only work after this instance has been initialized.
     */
    public static AmazonInstantVideoDelegate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Holder for lazy, thread-safe construction of the singleton instance.
    private static class SingletonHolder {
        private static final AmazonInstantVideoDelegate INSTANCE = new AmazonInstantVideoDelegate();
    }

    /**
     * Collaborators passed to the constructor; the no-argument constructor fills them with each
     * collaborator's shared instance.
     */
    private final ApplicationComponents mApplicationComponents;
    private final ClickstreamDialogBuilderFactory mClickstreamDialogBuilderFactory;
    private final DismissibleDialogBuilderFactory mDismissibleDialogBuilderFactory;
    private final ClickstreamUILogger mClickstreamUILogger;
    private final EventManager mEventManager;
    private final ConfigManager mConfigManager;
    private final MediaSystem mMediaSystem;
    private final Identity mIdentity;
    private final DeviceProperties mDeviceProperties;
    private final AccountManager mAccountManager;
    private final StorageHelper mStorageHelper;

    /**
     * Filled only by injectMembers, which the blocking initialization step runs; both stay null
     * before then, so whisperCache relies on that step having run.
     */
    @Inject Set<OnAppInitialization> mOnAppInitializationsSet;
    @Inject Provider<ReactiveCache> mReactiveCache;

    /**
     * Set by the first initializeInner call that passes the support and context checks and never
     * cleared, so it doubles as the isInitialized flag and makes a second call throw.
     */
    private final AtomicBoolean mInitializationStarted = new AtomicBoolean(false);
    /**
     * Last support info seen by isPlaybackSustainable, used only to log changes; starts as null.
     */
    private final AtomicReference<PlaybackSupportInfo> mLastPlaybackSupportInfo
            = new AtomicReference<PlaybackSupportInfo>();

    private final SyncServiceConfig mSyncServiceConfig;
    /**
     * Set by initialize before any check, so it is stored even on unsupported devices.
     */
    private Context mAppContext;

    /**
     * Handler for posting work to the UI thread
     */
    private Handler mHandler;

    /**
     * Registered with the sync dispatcher during background initialization; with SyncPolicy.ALWAYS
     * each sync asks the config manager to refresh from the server if it decides that is needed.
     */
    protected final SyncComponent mConfigManagerSyncAdapter =
            new SyncComponent("ConfigManager", SyncComponent.SyncPolicy.ALWAYS) {
                @Override
                public void performSync() {
                    mConfigManager.updateFromServerIfNecessary();
                }
            };

    /**
     * Uses SyncComponent's default sync policy; each sync calls the event manager's run directly.
     */
    protected final SyncComponent mEventManagerSyncAdapter =
            new SyncComponent("EventManager") {
                @Override
                public void performSync() {
                    mEventManager.run();
                }
            };


    /**
     * The default constructor for the AmazonInstantVideoDelegate class
     */
    public AmazonInstantVideoDelegate() {
        this(
            ApplicationComponents.getInstance(),
            ClickstreamDialogBuilderFactory.getInstance(),
            DismissibleDialogBuilderFactory.getInstance(),
            ClickstreamUILogger.getInstance(),
            EventManager.getInstance(),
            ConfigManager.getInstance(),
            MediaSystem.getInstance(),
            Identity.getInstance(),
            StorageHelper.getInstance(),
            SyncServiceConfig.getInstance());
    }

    /**
     * Constructor that initializes all of the fields to the passed in values.
     */
    AmazonInstantVideoDelegate(
            final ApplicationComponents applicationComponents,
            final ClickstreamDialogBuilderFactory clickstreamDialogBuilderFactory,
            final DismissibleDialogBuilderFactory dismissibleDialogBuilderFactory,
            final ClickstreamUILogger clickstreamUILogger,
            final EventManager eventManager,
            final ConfigManager configManager,
            final MediaSystem mediaSystem,
            final Identity identity,
            final StorageHelper storageHelper,
            final SyncServiceConfig syncServiceConfig) {

        super();
        mApplicationComponents = applicationComponents;
        mClickstreamDialogBuilderFactory = clickstreamDialogBuilderFactory;
        mDismissibleDialogBuilderFactory = dismissibleDialogBuilderFactory;
        mClickstreamUILogger = clickstreamUILogger;
        mEventManager = eventManager;
        mConfigManager = configManager;
        mMediaSystem = mediaSystem;
        mIdentity = identity;
        mDeviceProperties = mIdentity.getDeviceProperties();
        mAccountManager = mIdentity.getAccountManager();
        mStorageHelper = storageHelper;
        mSyncServiceConfig = syncServiceConfig;
        // Sets the dagger supplier as the source for
        // DependencyInjectorFactory.getDependencyInjector, which the blocking initialization step
        // uses to inject this delegate.
        DependencyInjectorFactory.initialize(DaggerDependencyInjectorSupplier.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        // Example: a device on API 14 fails here whatever its architecture, while API 19 with an
        // arm CPU passes.
        final boolean isOsVersionSupported = Build.VERSION.SDK_INT >= MIN_SDK;
        final boolean isArchSupported = isArchitectureSupported();
        return isOsVersionSupported && isArchSupported;
    }

    /**
     * Checks if the architecture is supported.
     */
    @VisibleForTesting
    protected static boolean isArchitectureSupported() {
        // Read from the JVM system property; a value such as armv7l contains arm and passes, while
        // x86 fails.
        final String processorArch = System.getProperty("os.arch");
        // check that this a "arm" derivative we support
        return processorArch.contains("arm");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public PlaybackSupportInfo getPlaybackSupport() {
        // Asks the media system's evaluator afresh on each call; nothing is cached here.
        return mMediaSystem.getComponent(PlaybackSupportEvaluator.class).getPlaybackSupportInfo();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void whisperCache(final List<String> asins) {
        // Also fails with IllegalStateException on unsupported devices, since initialization never
        // sets the flag there.
        Preconditions.checkState(isInitialized(), "Must call initialize before whispercache");

        // The activity time and the local identity refresh happen even when asins is null.
        mSyncServiceConfig.updateLastUserActivityTimeMillis();
        mIdentity.refreshIdentitySync(Identity.RefreshSource.LOCAL);

        if (asins != null) {
            // Refresh the session id in the background before accessing network
            refreshSessionId();
            // The provider comes from injection; copyOf takes a snapshot of the list, so later
            // changes by the caller do not reach the cache, and a null element makes it throw.
            final ReactiveCache reactiveCache = mReactiveCache.get();
            reactiveCache.prepareAsinList(ReactiveCacheEntryPoint.DetailPage, ImmutableList.copyOf(asins));
        }
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void startPlayback(final Activity activity, final String asin, final long timecode) {
        Preconditions.checkState(isInitialized(), "Must call initialize before playback");

        // Built before the runtime check so the same task can either run now or wait for the
        // dialog's accept button.
        final PlayTask startPlaybackTask = new StartPlaybackTask(asin, timecode, SyncServiceConfig.getInstance());
        // Only pre-KitKat devices running ART get the warning; for example API 18 on ART shows the
        // dialog, while API 19 on ART, or any level on Dalvik, plays at once. The dialog path
        // queues no session refresh.
        if (Build.VERSION.SDK_INT < ART_MIN_SDK && RuntimeTypeProber.getInstance().isARTRuntime()) {
            showARTNotSupportedDialog(activity, startPlaybackTask);
        } else {
            // Refresh the session id in the background before accessing network
            refreshSessionId();
            startPlaybackTask.play(activity);
        }
    }

    private static boolean postToUIThread(final Runnable r) {
        // Posts to the main looper through the singleton's handler, which is null until initialize
        // has been called on that instance.
        return getInstance().mHandler.post(r);
    }

    private static void showARTNotSupportedDialog(final Activity activity, final PlayTask playTask) {
        postToUIThread(new ArtNotSupportDialogRunnable(activity, playTask));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startTrailer(final Activity activity, final String asin) {
        Preconditions.checkState(isInitialized(), "Must call initialize before playback");

        final PlayTask startTrailerTask = new StartTrailerTask(asin, SyncServiceConfig.getInstance());
        // Unlike startPlayback, trailers warn on any ART runtime, with no API level check.
        if (RuntimeTypeProber.getInstance().isARTRuntime()) {
            showARTNotSupportedDialog(activity, startTrailerTask);
        } else {
            // Refresh the session id in the background before accessing network
            refreshSessionId();
            startTrailerTask.play(activity);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAIVBeta() {
        final MShopBetaTestConfig betaTestConfig = MShopBetaTestConfig.getInstance();
        // Beta status comes only from a non-empty feedback email address in the beta test config.
        return !Strings.isNullOrEmpty(betaTestConfig.getBetaTestFeedbackEmailAddress());
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void initialize(final Context context) {
        // The handler is created after initializeInner returns, so it exists after an unsupported
        // early return but not when initializeInner throws.
        mAppContext = context;
        initializeInner(mAppContext);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initializeInner(final Context context) {
        // Checked before the context, so unsupported devices return quietly and leave the flag
        // unset, even with a null context.
        if (!isSupported()) {
            DLog.devf("AIV will not be initialized, isSupported is false. Architecture: %s, SDK version: %d",
                    System.getProperty("os.arch"), Build.VERSION.SDK_INT);
            return;
        }

        if (context == null) {
            throw new IllegalStateException("Cannot pass in empty context.");
        }

        // getAndSet makes the check and the claim one atomic step, so of two concurrent callers
        // exactly one proceeds. The flag stays set even if a later step throws.
        if (mInitializationStarted.getAndSet(true)) {
            throw new IllegalStateException("AIV initialization can only be called once");
        }

        // Fetched up front so the blocking step can release its latches.
        final AppInitializationTracker appInitializationTracker = AppInitializationTracker.Fetcher
                .fromContext(context);

        registerMetrics();

        ProfilerReceiver.registerReceiver((Application)context.getApplicationContext());

        // Order matters inside: injection must come before the hook loop because it fills
        // mOnAppInitializationsSet. The injection latch is released right after injection, while
        // the initialization latch waits until storage is set up.
        mApplicationComponents.addBlockingInitializationCall(new Runnable() {
            @Override
            public void run() {
                // Identify all the references we might dump in the page parameter of the clickstream event
                RefMarkerUtils.initialize(R.id.refMarker, R.id.pageAction);

                // Initialize dialog builder factories with MShop dialog builder factory
                DialogResourceProvider dialogResourceProvider = new MShopDialogResourceProvider();
                mClickstreamUILogger.initialize(context);
                mClickstreamDialogBuilderFactory.initialize(dialogResourceProvider);
                mDismissibleDialogBuilderFactory.initialize(dialogResourceProvider);

                // ReactiveCache required for whispercache
                DependencyInjectorFactory.getDependencyInjector(context).injectMembers(AmazonInstantVideoDelegate.this);
                // Released only after injection, so code waiting on this latch sees the injected
                // fields filled.
                appInitializationTracker.releaseInjectionLatch();
                // Initialize whatever needs this
                for (final OnAppInitialization app : mOnAppInitializationsSet) {
                    app.onAppInitialization();
                }

                mStorageHelper.initialize(context, new GenericPlatformStorage(context));
                // Released last, after the hooks and storage initialization.
                appInitializationTracker.releaseInitializationLatch();
            }
        });

        mApplicationComponents.addBackgroundInitializationCall(new Runnable() {
            @Override
            public void run() {
                // Registers both sync adapters, then starts the dispatcher with the app context
                // and the sync service proxy class.
                final SyncDispatcher.Initializer syncServiceInitializer = new SyncDispatcher.Initializer();

                // Register config manager and event manager components for sync
                syncServiceInitializer
                        .registerComponent(mConfigManagerSyncAdapter)
                        .registerComponent(mEventManagerSyncAdapter)
                        .initialize(context.getApplicationContext(), MShopSyncServiceProxy.class);
            }
        });

        mApplicationComponents.addBackgroundInitializationCall(new Runnable() {
            @Override
            public void run() {
                  // Probes the runtime type in the background; startPlayback and startTrailer
                  // later read the result through isARTRuntime.
                  RuntimeTypeProber.getInstance().initialize();
            }
        });

        mDeviceProperties.setATVClientVersion(VersionRetriever.getFullVersionString(mAppContext));

        // Sessions are retrieved from cookies rather than with the default retriever type.
        SessionManager.getInstance().overrideDefaultRetrieverType(SessionRetrieverType.COOKIE);

        mApplicationComponents.setShouldUseOAuth(USE_OAUTH);
        mApplicationComponents.setHousehold(new OneAdultHousehold());
        // OAuth use and the one-adult household are configured on the components before
        // pre-initialization and before full initialization starts.
        mApplicationComponents.preInitializeWithValidContext(context);

        BaseNetworkInfoIntentServiceDelegate.registerConnectionListener(
                mAppContext,
                MShopNetworkInfoIntentServiceProxy.class);
        // Playback launched through PlaybackInitiator opens MShopPlaybackActivityProxy instead of
        // the default activity.
        PlaybackInitiator.overridePlaybackActivity(MShopPlaybackActivityProxy.class);

        // Starts full initialization without waiting; this thread goes on to the event manager and
        // media system, then blocks in waitForFullInitialization.
        mApplicationComponents.startFullInitializationAsync(context);
        mEventManager.initialize(context);
        try {
            // Only media system failures are caught; an exception from the event manager or an
            // earlier step leaves initialize with the once-flag already set.
            mMediaSystem.initialize(context);
        } catch (final Exception e) {
            // Don't fail the app initialization because of this; log it and keep going
            DLog.error("Failed to initialize the media system", e.toString());
        }
        mApplicationComponents.waitForFullInitialization();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isInitialized() {
        // True from the moment initializeInner claims the flag, including while initialization is
        // still running or after it failed part-way.
        return mInitializationStarted.get();
    }

    private void registerMetrics() {
        // Runs once per successful flag claim, since initializeInner cannot get past the once
        // check twice.
        Profiler.registerMetrics(PlaybackMetrics.METRICS);
        Profiler.registerMetrics(PlaybackSubtitleMetrics.METRICS);
    }

    /**
     * Retrieve and store current session ID with the player on a background thread
     */
    private static final void refreshSessionId() {
        // Fire-and-forget: the Future is dropped, so callers continue without waiting.
        REFRESH_EXECUTOR.submit(new SessionRetriever());
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean isPlaybackSustainable() {
        // Example: the first call finds null as the last value, so it logs null -> current; later
        // calls log only when the info differs by equals.
        final PlaybackSupportInfo currentPlaybackSupportInfo = getPlaybackSupport();
        final PlaybackSupportInfo lastPlaybackSupportInfo =
                mLastPlaybackSupportInfo.getAndSet(currentPlaybackSupportInfo);

        if (!Objects.equal(currentPlaybackSupportInfo, lastPlaybackSupportInfo)) {
            DLog.logf("Video Playback Support Change: %s -> %s",
                    lastPlaybackSupportInfo,
                    currentPlaybackSupportInfo);
        }
        // The result comes only from the current info; the previous value only drives the logging.
        return currentPlaybackSupportInfo.isPlaybackSustainable();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void forceRefreshAccount() {
        // Queued behind any pending session refresh on the same single thread.
        REFRESH_EXECUTOR.submit(new IdentityRefresher());
    }

    /**
     * Runnable to refresh the identity from the network.
     */
    private static class IdentityRefresher implements Runnable {
        public IdentityRefresher() {
        }

        @Override
        public void run() {
            // Uses the shared Identity instance rather than the delegate's field, and forces a
            // network refresh, unlike the LOCAL refreshes done for playback.
            Identity.getInstance().refreshIdentitySync(Identity.RefreshSource.NETWORK);
        }
    }

    /**
     * Runnable to refresh the session id on a background thread.
     */
    private static class SessionRetriever implements Runnable {
        public SessionRetriever() {
        }

        @Override
        public void run() {

            try {
                // Every Throwable, errors included, is swallowed here, so a failed retrieval
                // leaves no trace.
                SessionManager.getInstance().retrieveSessionId();
            } catch (final Throwable th) {
                // do nothing
            }
        }
    }

    /**
     * Show a dialog warning that playback is not supported on the ART runtime
     */
    private static class ArtNotSupportDialogRunnable implements Runnable {
        /**
         * Weak so the posted runnable does not keep the activity alive while it waits in the UI
         * queue.
         */
        private final WeakReference<Activity> mActivity;
        private final PlayTask mTask;

        /**
         * @param activity to display dialog from
         * @param task to run when the accept button is clicked
         */
        public ArtNotSupportDialogRunnable(
                final Activity activity, final PlayTask task) {
            mActivity = new WeakReference<Activity>(activity);
            mTask = task;
        }

        @Override
        public void run() {
            final Activity activity = mActivity.get();
            // If the activity was collected or is finishing, no dialog is shown and the task never
            // runs.
            if (activity != null && !activity.isFinishing()) {
                final DialogClickAction launchPlaybackAction = new DialogClickAction() {
                    @Override
                    public void executeAction(final DialogInterface dialog) {
                        // Dismissed first, then the task plays from the activity captured above.
                        dialog.dismiss();
                        mTask.play(activity);
                    }
                };
                final AlertDialog alertDialog = createArtDialog(
                        activity, launchPlaybackAction);
                alertDialog.show();
            }
        }

        private AlertDialog createArtDialog(
                final Activity activity, final DialogClickAction launchPlaybackAction) {
            // Both buttons save NEVER_SHOW under ART_SUPPORT_WARNING when the dismiss-forever
            // option is chosen, and cancel runs NULL_ACTION, so declining drops the task. Built
            // through the singleton's dismissible factory, which the blocking initialization step
            // set up with the dialog resources.
            return ((PartialDialogBuilder) getInstance().mDismissibleDialogBuilderFactory
                    .newSimpleBuilder(activity, UserConfig.getInstance(), UserConfig.Key.ART_SUPPORT_WARNING)
                    .setDismissForeverText(R.string.dont_show_again)
                    .setAcceptButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW)
                    .setCancelButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW))
                    .setTitle(R.string.art_support_warning_dialog_title)
                    .setMessage(R.string.art_support_warning_dialog_message)
                    .setAcceptButtonText(R.string.art_support_warning_dialog_accept_button)
                    .setAcceptAction(launchPlaybackAction)
                    .setCancelButtonText(R.string.cancel)
                    .setCancelAction(DialogClickAction.NULL_ACTION)
                    .setPageInfo(PAGE_INFO)
                    .create();
        }
    }

    // Simple interface for combining task for checking ART version before performing work
    private interface PlayTask {
        /**
         * Implementations refresh the user activity time themselves, so the time is taken when
         * playback really starts, including after a dialog.
         */
        void play(final Activity activity);
    }

    private static class StartPlaybackTask implements PlayTask {

        private final String mAsin;
        private final long mTimecode;
        private final SyncServiceConfig mSyncServiceConfig;

        public StartPlaybackTask(String asin, long timecode, SyncServiceConfig syncServiceConfig) {
            mAsin = asin;
            mTimecode = timecode;
            mSyncServiceConfig = syncServiceConfig;
        }

        @Override
        public void play(Activity activity) {
            mSyncServiceConfig.updateLastUserActivityTimeMillis();
            // Refreshes identity from local data on the calling thread before launching.
            Identity.getInstance().refreshIdentitySync(Identity.RefreshSource.LOCAL);
            // Determine whether to start at the last played point or not
            final long playbackTimecode = (mTimecode != 0) ? mTimecode : -1L;
            Profiler.trigger(ActivityMarkers.START_ACTIVITY_INTENT, ActivityExtras.PLAYBACK);
            // Passes playbackTimecode, so a timecode of 0 is sent as -1, while 90000 goes through
            // unchanged.
            PlaybackInitiator.forActivity(activity, "mShop").startPlayback(mAsin, playbackTimecode);
        }
    }

    private static class StartTrailerTask implements PlayTask {
        private final String mAsin;
        private final SyncServiceConfig mSyncServiceConfig;

        public StartTrailerTask(String asin, SyncServiceConfig syncServiceConfig) {
            mAsin = asin;
            mSyncServiceConfig = syncServiceConfig;
        }

        @Override
        public void play(Activity activity) {
            // Unlike StartPlaybackTask, there is no local identity refresh and no timecode; only
            // the ASIN reaches startTrailer.
            mSyncServiceConfig.updateLastUserActivityTimeMillis();
            Profiler.trigger(ActivityMarkers.START_ACTIVITY_INTENT, ActivityExtras.PLAYBACK);
            PlaybackInitiator.forActivity(activity, "mShop").startTrailer(mAsin);
        }

    }
}
