/*
 * Records weblab treatments in SharedPreferences after a weblab allocation sync, so they can be
 * read back on a later start, and counts the reason whenever a sync result is rejected.
 * addWeblabAllocationSyncupListener registers a callback that runs validateWeblabSyncResult first;
 * only a result whose marketplace and account match the current ones leads to storing the
 * session-based and customer-based allow-list treatments and then notifying WeblabCacheManager
 * listeners. The wrap methods and storeWeblabTreatmentsPerAppVersion compose the stored keys, and
 * WeblabCacheManager rebuilds the same keys to read them, so both sides must change together.
 */
package com.amazon.mShop.core.features.weblab;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.AppStartWeblabAllowList;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.core.features.wrappers.MetricName;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Set;

/**
 * App Start Weblab Util
 */
public final class AppStartWeblabUtil {
    private static final String TAG = AppStartWeblabUtil.class.getSimpleName();
    /**
     * Eager singleton; the sync callback and WeblabCacheManager reach the shared key and
     * preference helpers through getInstance.
     */
    private static final AppStartWeblabUtil appStartWeblabUtil = new AppStartWeblabUtil();

    public static AppStartWeblabUtil getInstance() {
        return appStartWeblabUtil;
    }

    private AppStartWeblabUtil() {}

    /**
     * True when the name is in either allow list; a name in both lists is still stored under both
     * key forms on a successful sync, since each store method walks its own list.
     */
    static boolean isTheWeblabInAllowlist(String weblabName) {
        return AppStartWeblabAllowList.SESSION_BASED_WEBLAB_NAMES.contains(weblabName) ||
            AppStartWeblabAllowList.CUSTOMER_BASED_WEBLAB_NAMES.contains(weblabName);
    }

    static boolean isTheWeblabInAllowlistACustomerBasedWeblab(String weblabName) {
        return AppStartWeblabAllowList.CUSTOMER_BASED_WEBLAB_NAMES.contains(weblabName);
    }

    /**
     * Builds the customer-scoped name, for example weblab W and account D give
     * CUSTOMER_BASED_WEBLAB_TAG_W_D; the marketplace suffix is added later by
     * wrapKeyWithMarketplace, so a reader must pass this whole string as the name.
     */
    String wrapKeyWithDirectedId(String weblabId, String directedId) {
        return "CUSTOMER_BASED_WEBLAB_TAG_"+weblabId+"_"+directedId;
    }

    /**
     * Returns false, so in the shown code only isBeta selects the version-scoped preference file
     * and key prefix.
     */
    boolean isDebuggable() {
        return false;
    }

    boolean isBeta() {
        return ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
    }

    /**
     * get SharedPreferences based on the appVersion
     */
    SharedPreferences getSharedPreferencesForWeblabs() {
        // Beta builds use a separate file, AppStartWeblabByVersion, whose keys carry the version
        // name, so treatments written by one app version are not read by another; other builds
        // share DataStore with unprefixed keys.
        final Context context =
            ShopKitProvider.getService(ContextService.class).getAppContext();
        if (isDebuggable() || isBeta()) {
            return context.getSharedPreferences("AppStartWeblabByVersion", Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
    }

    String wrapKeyWithMarketplace(String weblabName, Marketplace marketplace) {
        return weblabName + "_" + marketplace.getObfuscatedId();
    }

    /**
     * Writes with apply, which updates the in-memory preferences at once and persists to disk
     * asynchronously. The beta branch must match the read in
     * WeblabCacheManager.getTreatmentFromDiskOrDefault: with version name V the stored key becomes
     * V_W_M.
     */
    private void storeWeblabTreatmentsPerAppVersion(String prefKey, String prefValue) {
        final SharedPreferences sp = getSharedPreferencesForWeblabs();
        if (isDebuggable() || isBeta()) {
            // for debug or beta, the shared preferences key has the version name as prefix
            String versionName = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
            sp.edit()
                    .putString(versionName + "_" + prefKey, prefValue)
                    .apply();
            return;
        }
        sp.edit()
            .putString(prefKey, prefValue)
            .apply();
    }

    /**
     * Stores each named weblab's current treatment under name_marketplaceId. A name that Weblabs
     * cannot resolve is logged and skipped, so one missing weblab does not stop the rest.
     */
    void storeSessionBasedWeblabTreatments(Set<String> sessionsBasedWeblabNames) {
        DebugUtil.Log.d(TAG, "storeSessionBasedWeblabTreatments");
        Marketplace marketplace = ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace();
        for (String weblabName: sessionsBasedWeblabNames) {
            Weblab weblab;
            try {
                weblab = Weblabs.getWeblab(weblabName);
            } catch (NoSuchWeblabException e) {
                DebugUtil.Log.d(TAG, "Weblab - "+weblabName+" doesn't exist in this flavor.");
                continue;
            }
            String weblabTreatment = weblab.getTreatment();
            DebugUtil.Log.d(TAG, "storeSessionBasedWeblabTreatments name: "+weblabName+ " treatment: "+weblabTreatment);
            storeWeblabTreatmentsPerAppVersion(wrapKeyWithMarketplace(weblabName, marketplace), weblabTreatment);
        }
    }

    /**
     * Works like the session-based store but also scopes each key by the signed-in account's
     * directed id; when there is no account, nothing is written, since there is no id to put in
     * the key.
     */
    void storeCustomerBasedWeblabTreatments(Set<String> customerBasedWeblabNames) {
        DebugUtil.Log.d(TAG, "storeCustomerBasedWeblabTreatments");
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        String directedId = SSOUtil.getCurrentAccount(context);
        if (Util.isEmpty(directedId)) {
            DebugUtil.Log.d(TAG, "storeCustomerBasedWeblabTreatments directedId is null");
            return;
        }
        Marketplace marketplace = ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace();
        for (String weblabName: customerBasedWeblabNames) {
            Weblab weblab;
            try {
                weblab = Weblabs.getWeblab(weblabName);
            } catch (NoSuchWeblabException e) {
                DebugUtil.Log.d(TAG, "Weblab - "+weblabName+" doesn't exist in this flavor.");
                continue;
            }
            String weblabTreatment = weblab.getTreatment();
            String customerBasedKey = getInstance().wrapKeyWithDirectedId(weblabName, directedId);
            DebugUtil.Log.d(TAG, "storeCustomerBasedWeblabTreatments name: "+weblabName+ " treatment: "+weblabTreatment);
            storeWeblabTreatmentsPerAppVersion(wrapKeyWithMarketplace(customerBasedKey, marketplace), weblabTreatment);
        }
    }

    /**
     * Treatments are stored only when validation succeeds, and WeblabCacheManager listeners are
     * notified only after both stores have queued their writes, so a listener that reads the
     * preferences finds the new values.
     */
    void addWeblabAllocationSyncupListener() {
        RedstoneWeblabController.getInstance().addWeblabAllocationSyncupListener(
            new RedstoneWeblabController.SyncUpdateListener() {
                @Override
                public void onSyncComplete(RedstoneWeblabController.SyncUpdateResult result) {
                    SyncValidationResult validationResult;
                    validationResult = validateWeblabSyncResult(result);
                    if(validationResult.isSuccessful()) {
                        storeSessionBasedWeblabTreatments(
                            AppStartWeblabAllowList.SESSION_BASED_WEBLAB_NAMES);
                        storeCustomerBasedWeblabTreatments(
                            AppStartWeblabAllowList.CUSTOMER_BASED_WEBLAB_NAMES);
                        WeblabCacheManager.getInstance().dispatchAllocationSyncCompleteEvent();
                    } else {
                        // The error name, for example marketplace_mismatch, is routed by a
                        // treatment from the last app start that defaults to C: T2 logs through
                        // both metric methods, T3 only through the Minerva wrapper, and any other
                        // value, including the default, only through MetricsHelper.
                        String errorName = validationResult.getError().getName();
                        String mMinervaMCTreatment =
                            AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStartV2(
                                R.id.MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION,
                                "MSHOP_MSHOPANDROIDCOREFEATURES_MINERVA_MIGRATION_642407",
                                "C",
                                true);
                        if("T2".equals(mMinervaMCTreatment)) {
                            logCounterOfAppStartWeblabErrorToPMET(errorName);
                            logCounterOfAppStartWeblabErrorToCloudWatch(errorName);
                        } else if ("T3".equals(mMinervaMCTreatment)){
                            logCounterOfAppStartWeblabErrorToCloudWatch(errorName);
                        } else {
                            logCounterOfAppStartWeblabErrorToPMET(errorName);
                        }
                    }
                }
            }
        );
    }

    MetricsHelper getMetricsHelper() {
        return new MetricsHelper("TorriFenWeblabService");
    }

    /**
     * The checks run in a fixed order and the first failure sets the error: a null or unsuccessful
     * result gives WEBLAB_SYNC_FAILED before any field is read, then an empty marketplace id on
     * either side, then a marketplace mismatch, then an account mismatch. For example, a
     * successful result for marketplace M while the app is on N yields MARKETPLACE_MISMATCH.
     */
    SyncValidationResult validateWeblabSyncResult(RedstoneWeblabController.SyncUpdateResult result) {
        // sync failed
        if (result == null || !result.isSuccess()) {
            return new SyncValidationResult(false, CacheUpdateError.WEBLAB_SYNC_FAILED);
        }

        String originalMarketplaceId = ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().getObfuscatedId();
        // Invalid marketplace
        if (Util.isEmpty(result.getMarketplaceId()) || Util.isEmpty(originalMarketplaceId)) {
            return new SyncValidationResult(false, CacheUpdateError.INVALID_MARKETPLACE);
        }

        // current marketplace doesn't match original marketplace
        if (!originalMarketplaceId.equals(result.getMarketplaceId())) {
            return new SyncValidationResult(false, CacheUpdateError.MARKETPLACE_MISMATCH);
        }

        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        // customer changed
        if (!isEqualDirectedId(SSOUtil.getCurrentAccount(context), result.getDirectedId())) {
            return new SyncValidationResult(false, CacheUpdateError.USER_MISMATCH);
        }

        return new SyncValidationResult(true, CacheUpdateError.NO_ERROR);
    }

    /**
     * Pairs the outcome with its error; a successful result carries NO_ERROR, so callers read
     * getError only on failure.
     */
    static final class SyncValidationResult {

        private final boolean mSuccess;
        private final CacheUpdateError mError;

        SyncValidationResult(boolean success, CacheUpdateError error) {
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

    /**
     * getName supplies the string reported in the error metrics.
     */
    public enum CacheUpdateError {
        WEBLAB_SYNC_FAILED("weblab_sync_failed"),
        INVALID_MARKETPLACE("invalid_marketplace"),
        MARKETPLACE_MISMATCH("marketplace_mismatch"),
        USER_MISMATCH("user_mismatch"),
        NO_ERROR("no_error");

        private final String name;

        CacheUpdateError(String value) {
            this.name = value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Treats two ids that are both empty by Util.isEmpty as equal, so a signed-out user still
     * matches a sync result without an account; otherwise the result of Util.isEqual decides.
     */
    boolean isEqualDirectedId(String s1, String s2) {
        if (Util.isEmpty(s1) && Util.isEmpty(s2)) {
            return true;
        }
        return Util.isEqual(s1, s2);
    }

    /**
     * Records one event with a count of 1 and the app version. The error string is prefixed with
     * the WEBLABSERVICE_APP_START_WEBLAB_ERROR name and a colon, for example NAME:user_mismatch.
     */
    private void logCounterOfAppStartWeblabErrorToCloudWatch(String errorName) {
        MinervaWrapperService minervaWrapper =
                ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent minervaMetricEventError =
                minervaWrapper.createMetricEvent("jasbchkf",
                        "c9uv/2/03330410");
        minervaMetricEventError.addLong(
                "appStartWeblabSyncError", 1L);
        minervaMetricEventError.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        errorName = MetricName.WEBLABSERVICE_APP_START_WEBLAB_ERROR.getName() + ":" + errorName;
        minervaMetricEventError.addString("error",
                errorName);
        minervaWrapper.recordMetricEvent(minervaMetricEventError);
        DebugUtil.Log.d("logCounterOfAppStartWeblabErrorToCloudWatch", "record metric: " + errorName);
    }

    /**
     * Counts the raw error name, without the prefix used in the Minerva path, under
     * WEBLABSERVICE_APP_START_WEBLAB_ERROR with a value of 1.0, creating a new MetricsHelper for
     * group TorriFenWeblabService on every call.
     */
    private void logCounterOfAppStartWeblabErrorToPMET(String errorName) {
        getMetricsHelper().logCounter(MetricName.WEBLABSERVICE_APP_START_WEBLAB_ERROR,
                errorName, 1.0);
        DebugUtil.Log.d("logCounterOfAppStartWeblabErrorToPMET", "record metric: " + errorName);
    }

    /**
     * Waits until the app is ready for user interaction before starting the asynchronous weblab
     * update.
     */
    @Keep
    public static final class AppStartupEventHandler extends AppStartupListener {
        @Override
        public void onReadyForUserInteraction() {
            RedstoneWeblabController.getInstance().updateAsync();
        }
    }
}
