/*
 * Resolves weblab treatments for callers by picking, in order, a test-support override, a
 * crash-recovery safe-mode treatment, the live weblab client's assignment, or the caller's
 * default. Each result is wrapped with access tracking and the safe startup store's decoration.
 * App-start lookups read a cached treatment instead of the live client. The triggering variant
 * defers its trigger until an allocation sync shows that the disk treatment still matches the
 * in-memory one. Treatments read while crash recovery v2 is enabled are recorded in the safe
 * treatment store, which single-crash recovery later reads back. mInitLock serializes client
 * initialization with weblab registration.
 */
package com.amazon.mShop.core.features.weblab;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.crm.CrashRecoveryModule;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.mShop.weblab.DefaultWeblab;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.weblab.WeblabDataProvider;
import com.amazon.mShop.weblab.WeblabStateMetricsLogger;
import com.amazon.mShop.weblab.WeblabTestSupportHelper;
import com.amazon.mshop.testsupport.weblab.WeblabTestSupportProvider;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
@SuppressLint("UnknownNullness")
public class WeblabServiceImpl implements WeblabService, RedstoneWeblabController.MigrationService, RedstoneWeblabController.SyncUpdateListener {
    private static final String TAG = WeblabServiceImpl.class.getSimpleName();
    /** Guards initialization of the weblab client and registration of weblabs. */
    private final Object mInitLock = new Object();

    @NonNull
    private final WeblabStateMetricsLogger weblabStateMetricsLogger;
    @NonNull
    private final WeblabTestSupportHelper testSupport;
    @NonNull
    private final WeblabClient weblabClient;
    @NonNull
    private final WeblabRegistry weblabRegistry;
    @NonNull
    private final WeblabInstrumentation weblabInstrumentation;
    @NonNull
    private final SafeStartupTreatmentStore safeStartupTreatmentStore;
    @NonNull
    private final SafeTreatmentStore safeTreatmentStore;

    /**
     * Default constructor. Creates the service with the default dependencies and registers
     * it for weblab sync and allocation sync updates.
     */
    public WeblabServiceImpl() {
        // Listener registration happens only in this constructor, after every field has been
        // assigned by the delegated constructor. Instances built with injected Dependencies
        // therefore never receive sync callbacks.
        this(new Dependencies());
        // Makes onSyncComplete run whenever the controller finishes a sync.
        RedstoneWeblabController.getInstance().addSyncUpdateListener(this);
        AppStartWeblabUtil.getInstance().addWeblabAllocationSyncupListener();
    }

    /*
    Package private */ WeblabServiceImpl(@NonNull Dependencies dependencies) {
        weblabStateMetricsLogger = dependencies.weblabStateMetricsLogger;
        testSupport = dependencies.testSupport;
        weblabClient = dependencies.weblabClient;
        weblabRegistry = dependencies.weblabRegistry;
        weblabInstrumentation = dependencies.weblabInstrumentation;
        safeStartupTreatmentStore = dependencies.safeStartupTreatmentStore;
        safeTreatmentStore = dependencies.safeTreatmentStore;
    }

    @Override
    public void onSyncComplete(RedstoneWeblabController.SyncUpdateResult result) {
        // Startup weblabs are finalized on every sync completion. Under crash recovery v2, the
        // recorded treatments are then saved as the safe state each time the successful-session
        // tracker emits.
        safeStartupTreatmentStore.finalizeStartupWeblabs();
        if (CrashRecoveryModule.getInstance().isCRMv2Enabled()) {
            CrashRecoveryModule.getInstance()
                    .getSuccessfulSessionTracker()
                    .subscribe(safeTreatmentStore::saveSafeState);
        }
    }

    @NonNull
    @Override
    public Weblab getWeblab(@NonNull String weblabName, @NonNull String defaultTreatment) {
        // getWeblabInstance can throw IllegalStateException from the client. That case is reported
        // to instrumentation and replaced with a DefaultWeblab carrying the caller's default, so
        // the caller still gets a usable Weblab.
        try {
            return new WeblabImpl(getWeblabInstance(weblabName, defaultTreatment), defaultTreatment);
        } catch (IllegalStateException e) {
            weblabInstrumentation.handleInvalidWeblab(weblabName, e);
            return new WeblabImpl(new DefaultWeblab(weblabName, defaultTreatment), defaultTreatment);
        }
    }

    @NonNull
    @Override
    public String getTreatmentAndCacheForAppStartWithoutTrigger(@NonNull String weblabName, @NonNull String defaultTreatment) {
        // A weblab missing from the app-start allowlist gets the default immediately, without
        // consulting safe mode, test support or the cache.
        if (!AppStartWeblabUtil.isTheWeblabInAllowlist(weblabName)) {
            DebugUtil.Log.w(TAG, "weblab: " + weblabName + " is not in AppStartWeblabAllowList.java");
            return defaultTreatment;
        }
        // Safe mode takes precedence over test support and the cache. isNotEmpty means both null
        // and "" fall through to the normal lookup. For example, during a single crash with "T1"
        // stored for this weblab, "T1" is returned.
        String safeTreatment = getSafeModeTreatmentIfActive(weblabName, defaultTreatment);
        if (StringUtils.isNotEmpty(safeTreatment)) {
            return safeTreatment;
        }
        WeblabTestSupportProvider testSupportProvider = getWeblabTestSupportProvider();
        // Read super cached treatment if there is no test support and return it
        String treatment = testSupportProvider.getTreatment(weblabName);
        // A test-support treatment is returned as is and is not recorded for safe state; only
        // cache or default results are recorded.
        if (treatment == null) {
            String cachedTreatment = null;
            // Customer-based weblabs are cached per signed-in account under a key wrapped with the
            // account id. With no account, cachedTreatment stays null and the default is used.
            if (AppStartWeblabUtil.isTheWeblabInAllowlistACustomerBasedWeblab(weblabName)) {
                final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
                final String directedId = SSOUtil.getCurrentAccount(context);
                if (!Util.isEmpty(directedId)) {
                    String relevantKey = AppStartWeblabUtil.getInstance().wrapKeyWithDirectedId(weblabName, directedId);
                    cachedTreatment = WeblabCacheManager.getInstance().getTreatmentFromCache(relevantKey, defaultTreatment);
                }
            } else {
                cachedTreatment = WeblabCacheManager.getInstance().getTreatmentFromCache(weblabName, defaultTreatment);
            }
            // When the cache misses, the default is the treatment recorded and returned, so
            // safe-mode replay sees the same value the app used.
            treatment = (cachedTreatment != null) ? cachedTreatment : defaultTreatment;
            recordTreatmentForSafeState(weblabName, treatment);
        }
        DebugUtil.Log.d(TAG, "getTreatmentAndCacheForAppStartWithoutTrigger: " + weblabName + ":" + treatment);
        // The read goes through AccessTrackingWeblab with the startup latency logger, so the
        // access is tracked like live-client reads. Unlike getWeblabInstance, this path skips the
        // safe startup store's decoration.
        return new AccessTrackingWeblab(
                new DefaultWeblab(weblabName, treatment),
                ShopKitProvider.getService(StartupLatencyLogger.class))
                .getTreatmentAssignment();
    }

    @NonNull
    @Override
    public String getTreatmentAndCacheForAppStartWithTrigger(@NonNull String weblabName, @NonNull String defaultTreatment) {
        if (!AppStartWeblabUtil.isTheWeblabInAllowlist(weblabName)) {
            DebugUtil.Log.w(TAG, "weblab: " + weblabName + " is not in AppStartWeblabAllowList.java");
            return defaultTreatment;
        }
        // Returning here, before the listener is registered, means no deferred trigger happens
        // while safe mode supplies the treatment.
        String safeTreatment = getSafeModeTreatmentIfActive(weblabName, defaultTreatment);
        if (StringUtils.isNotEmpty(safeTreatment)) {
            return safeTreatment;
        }
        // The key is built the same way as in the non-triggering path, so the listener below
        // compares the same cache entry that supplied the returned treatment.
        String relevantKey = weblabName;

        final String finalDefaultTreatment = defaultTreatment;
        if (AppStartWeblabUtil.isTheWeblabInAllowlistACustomerBasedWeblab(weblabName)) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            final String directedId = SSOUtil.getCurrentAccount(context);
            if (!Util.isEmpty(directedId)) {
                relevantKey = AppStartWeblabUtil.getInstance().wrapKeyWithDirectedId(weblabName, directedId);
            }
        }
        // The value returned now comes from the cache or default; the trigger itself waits for the
        // allocation sync listener.
        String treatment = getTreatmentAndCacheForAppStartWithoutTrigger(weblabName, finalDefaultTreatment);

        final String finalKey = relevantKey;
        // One listener is added per call. It removes itself first, so it fires at most once.
        WeblabCacheManager.AllocationSyncCompleteListener allocationSyncCompleteListener = new WeblabCacheManager.AllocationSyncCompleteListener(){

            @Override
            public void onAllocationSyncCompleted() {
                WeblabCacheManager.getInstance().delAllocationSyncCompleteListener(this);
                final Marketplace currentMarketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
                // The disk-or-default value for the current marketplace represents the latest
                // allocation, and the memory cache holds what this session already used.
                String latestTreatment = WeblabCacheManager.getInstance().getTreatmentFromDiskOrDefault(
                        finalKey, finalDefaultTreatment, currentMarketplace);
                String cachedTreatment = WeblabCacheManager.getInstance().getTreatmentFromMemoryCache(
                        finalKey, currentMarketplace);
                DebugUtil.Log.d(TAG, "getTreatmentAndCacheForAppStartWithTrigger key: " + finalKey + " marketplace: " + currentMarketplace.getMarketplaceName()
                        + " latestTreatment: " + latestTreatment + " cachedTreatment: " + cachedTreatment);
                // The trigger fires only when the two values agree. For example, if memory holds
                // "T1" and the sync wrote "T2", no trigger is recorded; a null cached value never
                // matches.
                if (latestTreatment.equals(cachedTreatment)) {
                    DebugUtil.Log.d(TAG, "Delayed Weblab trigger: " + weblabName + " with treatment as " + cachedTreatment);
                    // The trigger goes through getWeblab, so it uses the live client, test support
                    // or safe-mode path rather than the cached value.
                    getWeblab(weblabName, finalDefaultTreatment).trigger();
                }
            }
        };
        WeblabCacheManager.getInstance().addAllocationSyncCompleteListener(allocationSyncCompleteListener);
        DebugUtil.Log.d(TAG, "getTreatmentAndCacheForAppStartWithTrigger weblab: " + relevantKey);
        return treatment;
    }

    @NonNull
    @Override
    public String getTreatmentWithoutTrigger(@NonNull String weblabName, @NonNull String defaultTreatment) {
        return getWeblab(weblabName, defaultTreatment).getTreatment();
    }

    @NonNull
    @Override
    public String getTreatmentWithTrigger(@NonNull String weblabName, @NonNull String defaultTreatment) {
        // Reading and triggering happen together through getTreatmentAndRecordTrigger on the
        // backing weblab.
        return getWeblab(weblabName, defaultTreatment).triggerAndGetTreatment();
    }

    @NonNull
    WeblabTestSupportProvider getWeblabTestSupportProvider() {
        // A new provider is created on each call. The method is package-private and non-final, so
        // a subclass can override it.
        return new WeblabTestSupportProvider();
    }

    @Nullable
    private String getSafeModeTreatmentIfActive(@NonNull String weblabName, @NonNull String defaultTreatment) {
        // Under crash recovery v2, SINGLE_CRASH returns whatever the safe store holds for the
        // weblab, and DOUBLE_CRASH and TRIPLE_CRASH return the default. Other stages reach the
        // final null. Without v2, the application's safe-mode flag alone decides whether the
        // default is forced.
        if (CrashRecoveryModule.getInstance().isCRMv2Enabled()) {
            switch (CrashRecoveryModule.getInstance().getSafeModeInfo().getStage()) {
                case SINGLE_CRASH:
                    DebugUtil.Log.d(TAG, "In safe mode, attempting stage-1 recovery for weblab " + weblabName);
                    return safeTreatmentStore.getSafeTreatment(weblabName, defaultTreatment);
                case DOUBLE_CRASH:
                case TRIPLE_CRASH:
                    DebugUtil.Log.d(TAG, "In safe mode, attempting stage-2 recovery for weblab " + weblabName);
                    return defaultTreatment;
                default:
            }
        } else if (ShopKitProvider.getService(ApplicationInformation.class).isSafeMode()) {
            return defaultTreatment;
        }
        // Null means no override. getWeblabInstance tests only for null, so an empty string still
        // overrides there, while the app-start paths use isNotEmpty and treat "" as no override.
        return null;
    }

    private void recordTreatmentForSafeState(@NonNull String weblabName, @NonNull String treatment) {
        // Recording happens only under crash recovery v2, matching the only condition under which
        // onSyncComplete saves the safe state.
        if (CrashRecoveryModule.getInstance().isCRMv2Enabled()) {
            safeTreatmentStore.putWeblabTreatment(weblabName, treatment);
        }
    }

    // Migration code
    @NonNull
    @Override
    public IMobileWeblabClient initializeWeblabClient(@NonNull final String clientName, @NonNull final WeblabDataProvider weblabDataProvider) {
        IMobileWeblabClient mobileWeblabClient;
        // Only the client initialization holds the lock. The async update is requested after
        // release, so a sync does not run while other lock holders wait.
        synchronized (mInitLock) {
            mobileWeblabClient = weblabClient.initializeWeblabClient(clientName, weblabDataProvider);
        }
        RedstoneWeblabController.getInstance().updateAsync();
        return mobileWeblabClient;
    }

    @Override
    public void resetWeblabClient(@NonNull final WeblabDataProvider weblabDataProvider) {
        // Reset does not take mInitLock, unlike initialization and addWeblab.
        weblabClient.resetWeblabClient(weblabDataProvider);
        RedstoneWeblabController.getInstance().updateAsync();
    }

    @Nullable
    @Override
    public IMobileWeblab getWeblabInstance(@NonNull String weblabName, @NonNull String defaultTreatment) {
        // The client is read once up front; it is null until initializeWeblabClient has run.
        IMobileWeblabClient mobileWeblabClient = weblabClient.getWeblabClient();

        IMobileWeblab mobileWeblab;
        // Precedence is test support, then safe mode, then the default when the client is missing,
        // then the live client. Only the live client's assignment is recorded for safe state.
        String testSupportTreatment = testSupport.getTreatmentForWeblab(weblabName);
        if (testSupportTreatment != null) {
            DebugUtil.Log.d(TAG,
                    String.format("Using TestSupportCoreOverride for weblab:%s treatment:%s",
                            weblabName,
                            testSupportTreatment));
            mobileWeblab = new DefaultWeblab(weblabName, testSupportTreatment);
        } else {
            String safeTreatment = getSafeModeTreatmentIfActive(weblabName, defaultTreatment);
            if (safeTreatment != null) {
                mobileWeblab = new DefaultWeblab(weblabName, safeTreatment);
            } else if (mobileWeblabClient == null) {
                // Records that a weblab was read before the client existed, which is the case
                // where the default is served.
                weblabStateMetricsLogger.logBeforeInitWeblab(weblabName);
                mobileWeblab = new DefaultWeblab(weblabName, defaultTreatment);
            } else {
                mobileWeblab = mobileWeblabClient.getWeblab(weblabName);
                // The name and assignment are taken from the client's weblab, so recording uses
                // the client's view of the weblab.
                recordTreatmentForSafeState(mobileWeblab.getName(), mobileWeblab.getTreatmentAssignment());
            }
        }
        // Every branch passes through decorate, so all returned weblabs share the same wrapping.
        return decorate(mobileWeblab);
    }

    @Nullable
    private IMobileWeblab decorate(@Nullable IMobileWeblab mobileWeblab) {
        if (mobileWeblab == null) return null;
        // Access tracking is the inner wrapper and the safe startup store's decoration the outer
        // one. Accesses through the store's wrapper therefore still reach the tracker.
        mobileWeblab = new AccessTrackingWeblab(mobileWeblab, ShopKitProvider.getService(StartupLatencyLogger.class));
        return safeStartupTreatmentStore.decorateWeblab(mobileWeblab);
    }

    @NonNull
    @Override
    public Set<String> getRegisteredWeblabNames() {
        IMobileWeblabClient mobileWeblabClient = weblabClient.getWeblabClient();
        // Before the client is initialized, the result is an empty set; afterwards it is the key
        // set of the client's weblab map.
        return (mobileWeblabClient != null) ?
                mobileWeblabClient.getIMobileWeblabClientAttributes().getWeblabs().keySet() :
                Collections.emptySet();
    }

    @Override
    public boolean addWeblab(@NonNull String weblabName, @NonNull String weblabTreatment)
            throws IllegalArgumentException {

        synchronized (mInitLock) {
            // Registration holds the same lock as initialization, so a weblab is not added while
            // the client is being created. The client passed may still be null when it has not
            // been initialized.
            return weblabRegistry.addWeblab(weblabClient.getWeblabClient(), weblabName, weblabTreatment);
        }
    }

    /**
     * Holds all the dependencies for the weblab service instance.
     */
    static class Dependencies {
        @NonNull
        final WeblabStateMetricsLogger weblabStateMetricsLogger;
        @NonNull
        final WeblabTestSupportHelper testSupport;
        @NonNull
        final WeblabClient weblabClient;
        @NonNull
        final WeblabRegistry weblabRegistry;
        @NonNull
        final WeblabInstrumentation weblabInstrumentation;
        @NonNull
        final SafeStartupTreatmentStore safeStartupTreatmentStore;
        @NonNull
        final SafeTreatmentStore safeTreatmentStore;

        /**
         * Default dependencies for normal operation.
         */
        Dependencies() {
            // Construction order matters: testSupport must exist before the registry, and the
            // registry before WeblabClient, which takes both.
            this.weblabStateMetricsLogger = new WeblabStateMetricsLogger();
            this.testSupport = new WeblabTestSupportHelper();
            // Weblabs::getWeblabs is passed as a method reference, so the registry calls it itself
            // rather than receiving a fixed collection.
            this.weblabRegistry = new WeblabRegistry(testSupport, Weblabs::getWeblabs);
            this.weblabClient = new WeblabClient(testSupport, weblabRegistry);
            this.weblabInstrumentation = new WeblabInstrumentationImpl(new MetricsHelper("TorriFenWeblabService"));
            this.safeStartupTreatmentStore = new SafeStartupTreatmentStore();
            this.safeTreatmentStore = new SafeTreatmentStore();
        }
    }

    /**
     * Adapts an IMobileWeblab to the Weblab interface and keeps the caller's default next to it,
     * because the backing weblab exposes only its assignment.
     */
    static class WeblabImpl implements Weblab {
        @NonNull
        private final IMobileWeblab backingWeblab;

        @NonNull
        private final String defaultTreatment;

        WeblabImpl(@NonNull IMobileWeblab weblab, @NonNull String defaultTreatment) {
            // Nulls are rejected with IllegalArgumentException even though the parameters are
            // annotated NonNull, since the annotations are not enforced at runtime.
            Preconditions.checkArgument(weblab != null, "weblab is null");
            Preconditions.checkArgument(defaultTreatment != null, "defaultTreatment is null");
            this.backingWeblab = weblab;
            this.defaultTreatment = defaultTreatment;
        }

        @Override
        public String getName() {
            return this.backingWeblab.getName();
        }

        @Override
        public String getDefaultTreatment() {
            return this.defaultTreatment;
        }

        @NonNull
        @Override
        public String getTreatment() {
            return this.backingWeblab.getTreatmentAssignment();
        }

        @Override
        public void trigger() {
            this.backingWeblab.recordTrigger();
        }

        @Override
        public String triggerAndGetTreatment() {
            // Recording the trigger and reading the treatment happen in a single backing call, so
            // the returned treatment is the one that was triggered.
            return this.backingWeblab.getTreatmentAndRecordTrigger().getTreatment();
        }
    }
}
