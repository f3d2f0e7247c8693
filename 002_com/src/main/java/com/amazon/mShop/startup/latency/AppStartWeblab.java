package com.amazon.mShop.startup.latency;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.crash.CrashLoopDetector;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.mShop.weblab.DefaultWeblab;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mshop.testsupport.weblab.WeblabTestSupportProvider;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enable AppStart flow to get the Weblab assignment information
 * stored at the last app start, without instantiating the whole Weblab service.
 *
 * Treatments are stored whenever {@link RedstoneWeblabController} reports a successful sync.
 */
public class AppStartWeblab {
    private static final String TAG = AppStartWeblab.class.getSimpleName();
    /**
     * The instance is created when the class loads, and the constructor registers both sync
     * listeners then. Loading this class is therefore enough to start caching treatments.
     */
    private static AppStartWeblab INSTANCE = new AppStartWeblab();
    /**
     * This set is backed by a ConcurrentHashMap, so dispatch can iterate while listeners change
     * without a ConcurrentModificationException. A listener added twice is kept once.
     */
    private final Set<CacheUpdatedListener> mCacheUpdatedListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<CacheUpdatedListener, Boolean>());
    private Context mAppContext;

    /**
     * The session based weblabs are the one that need to be pre-fetched. Their treatments
     * are stored without a directed id.
     */
    private static final Set<Integer> SESSION_BASED_WEBLAB_IDS = ImmutableSet.<Integer>builder()
        // Android Navigation
        .add(R.id.APPX_ANDROID_BOTTOM_TAB)
        .add(R.id.APPX_ANDROID_BOTTOM_TAB_NEW)
        .add(R.id.APPX_ANDROID_CXI_SHELL)
        .add(R.id.APPX_ANDROID_CXI_INNER)
        // UI polish
        .add(R.id.APPX_ANDROID_STATUS_BAR_GRADIENT)
        .add(R.id.APPX_ANDROID_WEBLAB_LAZY_PARSER)
        // Search
        .add(R.id.MSHOP_ANDROID_MORPHING_SEARCH)
        // Development endpoint
        .add(R.id.MSHOP_ANDROID_DEVELOPMENT_DOMAIN)
        // Crash Manager
        .add(R.id.CRASH_RECOVERY_MANAGER_V2)
        // Crash Manager Minerva Migration
        .add(R.id.CRM_MINERVA_MIGRATION)
        // Minerva Migration
        .add(R.id.MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION)
        .build();

    /**
     * The customer based weblabs are the one that need to know which customer it is for.
     * Their keys are wrapped with the directed id of the current account.
     */
    private static final Set<Integer> CUSTOMER_BASED_WEBLAB_IDS = ImmutableSet.<Integer>builder()
        // Android Navigation
        .add(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL)
        .add(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER)
        // In-Nav linking
        .add(R.id.IN_NAV_ANDROID_GOTO_PAGE_GATING)
        .add(R.id.IN_NAV_ANDROID_GOTO_PAGE)
        .build();

    /**
     * Enum class for the Error Type of Cache Update
     */
    public enum CacheUpdateError {
        /**
         * The sync from the Weblab service was failed
         */
        WEBLAB_SYNC_FAILED,
        /**
         * The marketplace is invalid during sync
         */
        INVALID_MARKETPLACE,
        /**
         * The marketplace is different between what Weblab returned vs current marketplace
         */
        MARKETPLACE_MISMATCH,
        /**
         * The customer is different between what Weblab returned vs current customer
         */
        USER_MISMATCH
    }

    /**
     * Listener to the event when cache updates
     */
    public static interface CacheUpdatedListener {
        /**
         * When cache updated
         */
        void onCacheUpdated();

        /**
         * When cache update error occurs such as marketplace mismatch, customer mismatch
         * @param error the type of error
         */
        void onCacheUpdateError(final CacheUpdateError error);
    }

    AppStartWeblab() {
        // A sync update stores treatments and reports errors, but it never calls onCacheUpdated.
        // Only the allocation sync below tells listeners that the cache is fresh.
        RedstoneWeblabController.getInstance().addSyncUpdateListener(
                new RedstoneWeblabController.SyncUpdateListener() {
            public void onSyncComplete(final RedstoneWeblabController.SyncUpdateResult result) {
                final SyncValidationResult res = validateWeblabSyncResult(result);
                if(res.isSuccessful()) {
                    storeSessionBasedWeblabTreatments(SESSION_BASED_WEBLAB_IDS);
                    storeCustomerBasedWeblabTreatments(CUSTOMER_BASED_WEBLAB_IDS);
                } else {
                    dispatchCacheUpdateFailedEvent(res.getError());
                }
            }
        });

        // This listener uses the same validation and storage as the one above. It also dispatches
        // the success event.
        RedstoneWeblabController.getInstance().addWeblabAllocationSyncupListener(
                new RedstoneWeblabController.SyncUpdateListener() {
            @Override
            public void onSyncComplete(final RedstoneWeblabController.SyncUpdateResult result) {
                final SyncValidationResult res = validateWeblabSyncResult(result);
                if(res.isSuccessful()) {
                    storeSessionBasedWeblabTreatments(SESSION_BASED_WEBLAB_IDS);
                    storeCustomerBasedWeblabTreatments(CUSTOMER_BASED_WEBLAB_IDS);
                    dispatchCacheUpdateEvent();
                } else {
                    dispatchCacheUpdateFailedEvent(res.getError());
                }
            }
        });
    }

    class SyncValidationResult {
        private boolean mSuccess;
        private CacheUpdateError mError;

        SyncValidationResult(final boolean success, final CacheUpdateError error) {
            mSuccess = success;
            mError = error;
        }

        boolean isSuccessful() {
            return mSuccess;
        }

        CacheUpdateError getError() {
            return mError;
        }
    }

    public static AppStartWeblab getInstance() {
        return INSTANCE;
    }

    /**
     * Is beta feature configuration on?
     * @return is beta
     */
    boolean isBeta() {
        // mAppContext must be set through setAppContext first, or this throws a
        // NullPointerException.
        return mAppContext.getResources().getBoolean(R.bool.beta_feature_config);
    }

    // In debuggable or beta builds the treatment is stored per app version in shared preferences,
    // otherwise it is stored in the DataStore.
    private void storeWeblabTreatmentsPerAppVersion(DataStore dataStore, String weblabName,
                                                    String weblabTreatment, Marketplace marketplace) {
        // The beta key is version + "_" + name + "_" + marketplace id, e.g. "1.2.3_W_MK".
        // getTreatmentFromPreferences builds the same shape from BuildUtils.getVersionName. Both
        // version sources must return the same string, or reads miss.
        if (isDebuggable() || isBeta()) {
            final SharedPreferences sharedPreferences = getSharedPreferencesForWeblabs(mAppContext);
            final String fullWeblabKey = ShopKitProvider.getService(ApplicationInformation.class).getVersionName()
                    + "_" + weblabName + "_" + marketplace.getObfuscatedId();
            sharedPreferences.edit().putString(fullWeblabKey, weblabTreatment).apply();
        } else {
            // The V2 read path reads non-beta values from the "DataStore" preferences file under
            // name + "_" + marketplace id.
            dataStore.putString(weblabName, weblabTreatment, marketplace);
        }
    }

    /**
     * This method will store all treatments of session-based weblabs after a successful weblab sync.
     *
     * Note, if we want to store the allocations to low-level such as SCP. Just modify the implementation of this method.
     *
     */
    void storeSessionBasedWeblabTreatments(final Set<Integer> idSet) {
        // The marketplace is read once, so every treatment in one pass is stored under the same
        // marketplace.
        final Marketplace mk = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        for (int weblabId : idSet) {
            Weblab w;
            try {
                w = Weblabs.getWeblab(weblabId);
            } catch (NoSuchWeblabException e) {
                DebugUtil.Log.d(TAG, "Weblab - " + weblabId + " doesn't exist in this flavor.");
                continue;
            }
            storeWeblabTreatmentsPerAppVersion(dataStore, w.getName(), w.getTreatment(), mk);
        }
    }

    /**
     * This method will store all treatments of customer-based weblabs after a successful weblab sync.
     * Nothing is stored if no customer is signed in.
     *
     * Note, if we want to store the allocations to low-level such as SCP.
     * Just modify the implementation of this method.
     *
     */
    void storeCustomerBasedWeblabTreatments(final Set<Integer> idSet) {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final String accountId = SSOUtil.getCurrentAccount(context);
        // When no one is signed in, nothing is written. Values stored for earlier accounts stay
        // under their own keys.
        if (Util.isEmpty(accountId)) return;

        final Marketplace mk = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        for (int weblabId : idSet) {
            Weblab w;
            try {
                w = Weblabs.getWeblab(weblabId);
            } catch (NoSuchWeblabException e) {
                DebugUtil.Log.d(TAG, "Weblab - " + weblabId + " doesn't exist in this flavor.");
                continue;
            }
            final String weblabName = w.getName();
            final String treatment = w.getTreatment();
            // With name "W" and account "A1", the key is "CUSTOMER_BASED_WEBLAB_TAG_W_A1". Reads
            // must wrap the key the same way.
            final String key = wrapKeyWithDirectedId(weblabName, accountId);
            storeWeblabTreatmentsPerAppVersion(dataStore, key, treatment, mk);
        }
    }

    /**
     * Predicate of Weblab ID, check if the weblab is in the customer-based allow list
     * @param weblabId
     * @return is in allow list
     */
    boolean isWeblabInAllowlistForCustomerBasedWeblab(final int weblabId) {
        return CUSTOMER_BASED_WEBLAB_IDS.contains(weblabId);
    }

    /**
     * Predicate of Weblab ID, check if the weblab is in the session-based allow list
     * @param weblabId
     * @return is in the allow list
     */
    boolean isWeblabInAllowlistForSessionBasedWeblab(final int weblabId) {
        return SESSION_BASED_WEBLAB_IDS.contains(weblabId);
    }

    /**
     * Dispatch the event through all listeners when cache updated.
     */
    void dispatchCacheUpdateEvent() {
        // Listeners run synchronously on the sync callback thread. An exception from one listener
        // stops the rest from being called.
        for (final CacheUpdatedListener listener : mCacheUpdatedListeners) {
            listener.onCacheUpdated();
        }
    }

    /**
     * Dispatch the event through all listeners when cache update encounters error.
     */
    void dispatchCacheUpdateFailedEvent(final CacheUpdateError error) {
        for (final CacheUpdatedListener listener : mCacheUpdatedListeners) {
            listener.onCacheUpdateError(error);
        }
    }

    /**
     * This method is used for
     *  1. Fake weblab treatment in e2e testing.
     *  2. Holding treatment for debugging and testing.
     * @param weblabName
     * @return fake treatment
     */
    @SuppressWarnings("PMD")
    String getTreatmentForTestSupport(final String weblabName) {
        // A new provider is created on every lookup.
        WeblabTestSupportProvider testSupportProvider = new WeblabTestSupportProvider();
        return testSupportProvider.getTreatment(weblabName);
    }

    /**
     * Get the treatment assignment which is assigned by {@link RedstoneWeblabController}
     * from last app start and operate logic upon the treatment.
     * <p>
     *     For example: if ("T1".equals(weblab.getTreatment())) {
     *                      // do something...
     *                  } else {
     *                      // do something else...
     *                  }
     * </p>
     * Returns the default treatment while the app is in safe mode.
     *
     * In case of the overridden weblab is set in Testing Panel (non-production),
     * we will return the overridden treatment instead of the original one.
     *
     * @param weblabId the id of weblab
     * @param defaultTreatment the default treatment returned if getting null
     * @return The treatment assignment from last app start
     * @deprecated Use getTreatmentFetchedFromLastAppStartV2 instead
     */
    @Deprecated
    public String getTreatmentFetchedFromLastAppStart(final int weblabId, final String defaultTreatment) {

        final ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        // In safe mode the default is returned before the access-tracking wrapper, so this access
        // is not tracked.
        if(appInfo.isSafeMode()) {
            return defaultTreatment;
        }
        //get marketplace
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace mk = localization.getCurrentMarketplace();
        final Platform platform = Platform.Factory.getInstance();
        final DataStore sharedDataRepository = platform.getDataStore();
        // Unlike the store methods, an unknown id is not caught here and propagates to the caller.
        final Weblab originalWeblab = Weblabs.getWeblab(weblabId);
        final String name = originalWeblab.getName();
        // A test-support treatment takes precedence over both the stored value and the default.
        final String fakeTreatment = getTreatmentForTestSupport(name);
        String savedTreatment = fakeTreatment;

        if (savedTreatment == null) {
            if (isWeblabInAllowlistForCustomerBasedWeblab(weblabId)) {
                final String accountId = SSOUtil.getCurrentAccount(
                        ShopKitProvider.getService(ContextService.class).getAppContext());
                // If a customer logs out, fallback to the default treatment.
                if (!Util.isEmpty(accountId)) {
                    final String wrapperKey = wrapKeyWithDirectedId(name, accountId);
                    savedTreatment = sharedDataRepository.getString(wrapperKey, mk);
                }
            } else {
                // Any id not in the customer list, including ids in neither list, is read by its
                // plain name. An id that was never stored falls back to the default.
                savedTreatment = sharedDataRepository.getString(name, mk);
            }

            // fallback to default treatment if no treatment is saved
            if (savedTreatment == null) savedTreatment = defaultTreatment;
        }

        // Every non-safe-mode read goes through AccessTrackingWeblab with the
        // StartupLatencyLogger.
        final IMobileWeblab weblab = new AccessTrackingWeblab(
                new DefaultWeblab(name, savedTreatment), StartupLatencyLogger.getInstance());
        return weblab.getTreatmentAssignment();
    }

    /**
     * Wrap the weblab key with directed id since the weblab is tunned on customer level.
     *
     * @param weblabKey name
     * @param directedId accountId
     * @return wrapped key
     */
    String wrapKeyWithDirectedId(final String weblabKey, final String directedId) {
        return "CUSTOMER_BASED_WEBLAB_TAG_" + weblabKey + "_" + directedId;
    }

    /**
     * Validate whether the sync operation to the Weblab service is successful.
     *
     * @param result
     * @return the result of validation
     */
    SyncValidationResult validateWeblabSyncResult(final RedstoneWeblabController.SyncUpdateResult result) {
        // The checks run in order, and only the first failure is reported. A failed sync is
        // reported as WEBLAB_SYNC_FAILED even if the marketplace also differs.
        if(!result.isSuccess()) {
            return new SyncValidationResult(false, CacheUpdateError.WEBLAB_SYNC_FAILED);
        }

        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace marketplace = localization.getCurrentMarketplace();
        final String currentMarketplace = marketplace.getObfuscatedId();
        // A null or empty id on either side counts as invalid, not as a mismatch.
        if(Util.isEmpty(result.getMarketplaceId()) || Util.isEmpty(currentMarketplace)) {
            return new SyncValidationResult(false, CacheUpdateError.INVALID_MARKETPLACE);
        }
        if(!result.getMarketplaceId().equals(currentMarketplace)) {
            return new SyncValidationResult(false, CacheUpdateError.MARKETPLACE_MISMATCH);
        }

        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final String accountId = SSOUtil.getCurrentAccount(context);
        // This keeps treatments from being stored for an account that signed in or out while the
        // sync was in flight.
        if(!isEqualDirectedId(accountId, result.getDirectedId())) {
            return new SyncValidationResult(false, CacheUpdateError.USER_MISMATCH);
        }

        return new SyncValidationResult(true, null);
    }

    /**
     * Check if the directed is are same for both.
     *
     * Note that there are chances that the incoming directed id could be different
     * from current account id in case of quickly sign in and sign out, the sync action
     * could happen later than the change of account id.
     *
     * @param accountId a customer ID
     * @param weblabDirectedId the customer ID which returned from the sync result
     * @return is equal
     */
    boolean isEqualDirectedId(final String accountId, final String weblabDirectedId) {
        // A null account and an empty directed id both count as signed out, so a signed-out sync
        // matches a signed-out state.
        if(Util.isEmpty(accountId) && Util.isEmpty(weblabDirectedId)) {
            return true;
        }
        return Util.isEqual(accountId, weblabDirectedId);
    }

    boolean isDebuggable() {
        // This always returns false here, so only the beta resource flag selects the per-version
        // storage.
        return false;
    }

    /**
     * Check whether we need to check safe mode for particular weblab.
     *
     * @param weblabName existing weblab name
     * @return true if a crash loop started within the last 30 minutes and false otherwise
     */
    private boolean isSafeModeForWeblab(Context context, String weblabName) {
        //weblab in order not to use risky crashloop component
        if ("MSHOP_ANDROID_CRM_V2_443008".equals(weblabName)) {
            // This weblab never gets the safe-mode default.
            return false;
        }
        final long now = System.currentTimeMillis();
        // 1800000 ms is 30 minutes. A crash loop starting at time T keeps the default in force
        // until T + 1800000.
        return (CrashLoopDetector.getLastCrashLoopStart(context) + 1800000) > now;  //safe mode is active for 30 minutes
    }

    private SharedPreferences getSharedPreferencesForWeblabs(Context context) {
        if (isDebuggable() || isBeta()) {
            // Writes and reads both pick the file through this method, so the flags must not
            // change between a store and a read.
            return context.getSharedPreferences("AppStartWeblabByVersion", Context.MODE_PRIVATE);
        } else {
            return context.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences getSharedPreferencesForLocalization(Context context) {
        return context.getSharedPreferences("Localization", Context.MODE_PRIVATE);
    }

    private String getLocalPreferredMarketplaceId(Context context) {
        final SharedPreferences sharedPreferences = getSharedPreferencesForLocalization(context);
        // This returns null if no marketplace was stored, which makes V2 return the default.
        return sharedPreferences.getString("LocalMarketplaceKey", null);
    }

    private String wrapKeyWithMarketplace(String key, String mkId) {
        // For example, "W" and "MK" give "W_MK".
        return key + "_" + mkId;
    }

    /**
     * This must be called before V2 or isBeta is used.
     */
    public void setAppContext(Context context) {
        mAppContext = context;
    }

    private String getTreatmentFromPreferences(SharedPreferences sharedPreferences, String weblabKey, String mkId) {
        if (isDebuggable() || isBeta()) {
            // For example, version "1.2.3", key "W" and marketplace "MK" give "1.2.3_W_MK". This
            // matches the write key.
            weblabKey = BuildUtils.getVersionName(mAppContext) + "_" + wrapKeyWithMarketplace(weblabKey, mkId);
        } else {
            weblabKey = wrapKeyWithMarketplace(weblabKey, mkId);
        }

        return sharedPreferences.getString(weblabKey, null);
    }

    /**
     * Get the treatment assignment which is assigned from last app start.
     *
     * This method could NOT use directly by session-based weblabs launching in MAP(first, add the id into SESSION_BASED_WEBLAB_IDS)
     * This method could NOT use directly by Customer-based weblabs (first, add the id into CUSTOMER_BASED_WEBLAB_IDS)
     * The reason is that, it needs to pre-fetch the weblab and share it inside the marketplace
     *
     * @param weblabId the id of weblab
     * @param weblabName the name of weblab
     * @param defaultTreatment the default treatment returned if getting null
     * @param withoutSKService read the marketplace from local preferences instead of the Localization service
     * @return The treatment assignment from last app start
     */
    public String getTreatmentFetchedFromLastAppStartV2(final int weblabId, final String weblabName, final String defaultTreatment, boolean withoutSKService) {
        // The order of these checks matters. Safe mode is checked before the allow-list, so during
        // safe mode an unlisted weblab returns the default instead of throwing.
        if (mAppContext == null) throw new RuntimeException("AppStartWeblab client is not initialized, call it after ApplicationContext is set in MShopApplication.onCreate");
        if(isSafeModeForWeblab(mAppContext, weblabName)) {
            return defaultTreatment;
        }

        // Only listed weblabs have stored treatments. An unlisted id would silently always get the
        // default.
        if (!isWeblabInAllowlistForSessionBasedWeblab(weblabId) &&
                !isWeblabInAllowlistForCustomerBasedWeblab(weblabId)) {
            throw new RuntimeException("Please add the weblab (name="
                    + weblabName + ") into the session/customer based weblab allow-list in AppStartWeblab.java");
        }

        // Without the service layer, the account lookup is not supported, so customer-based
        // weblabs are rejected outright.
        if (withoutSKService && isWeblabInAllowlistForCustomerBasedWeblab(weblabId)) {
            throw new RuntimeException("getTreatmentFetchedFromLastAppStartV2"
                    + " method doesn't support customer-based weblab: " + weblabName + ", if withoutSKService is true");
        }

        String mkId;

        if (withoutSKService) {
            mkId = getLocalPreferredMarketplaceId(mAppContext);
        } else {
            final Localization localization = ShopKitProvider.getService(Localization.class);
            mkId = localization.getCurrentMarketplace().getObfuscatedId();
        }

        // Only null is handled here. A missing marketplace returns the default before test-support
        // lookup and before access tracking.
        if (mkId == null) {
            return defaultTreatment;
        }

        final SharedPreferences sharedPreferences = getSharedPreferencesForWeblabs(mAppContext);
        final String fakeTreatment = getTreatmentForTestSupport(weblabName);
        String savedTreatment = fakeTreatment;
        if (savedTreatment == null) {
            if (!withoutSKService && isWeblabInAllowlistForCustomerBasedWeblab(weblabId)) {
                // The account is read through mAppContext, not through ContextService.
                final String accountId = SSOUtil.getCurrentAccount(mAppContext);
                // If a customer logs out, fallback to the default treatment.
                if (!Util.isEmpty(accountId)) {
                    final String wrapperKey = wrapKeyWithDirectedId(weblabName, accountId);
                    savedTreatment = getTreatmentFromPreferences(sharedPreferences, wrapperKey, mkId);
                }
            } else {
                savedTreatment = getTreatmentFromPreferences(sharedPreferences, weblabName, mkId);
            }

            // fallback to default treatment if no treatment is saved
            if (savedTreatment == null) savedTreatment = defaultTreatment;
        }

        final IMobileWeblab weblab = new AccessTrackingWeblab(
                new DefaultWeblab(weblabName, savedTreatment), StartupLatencyLogger.getInstance());
        return weblab.getTreatmentAssignment();
    }
}
