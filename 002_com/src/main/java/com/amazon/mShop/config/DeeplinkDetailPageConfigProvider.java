/*
 * Decides when to refresh a per-marketplace list of ASINs held by the runtime config service, and
 * uses that list to decide whether a detail-page deep link is shown. fetchConfig reads an info
 * file to choose between an asynchronous remote fetch and a synchronous cache read; either path
 * parses the config into memory, builds a file-based hash table from it and rewrites the info
 * file. getDeepLinkResult checks the info file's expiration date and marketplace, then looks the
 * ASIN up in memory or in the hash table. One static reentrant lock guards the shared config, info
 * and last-fetch time across fetches, the remote callback and lookups, and shouldFetchConfig
 * limits fetches to one per 24 hours.
 */
package com.amazon.mShop.config;

import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DLDetailPageClientConfigEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DLDetailPageClientConfigFailureEventMetric;
import com.amazon.mShop.deeplink.util.FileUtil;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.runtimeconfig.api.ConfigResult;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides the config for deeplink detail page client includes the following:
 * - lookupMemory: deep link matching logic when the ASINs are held in memory
 * - getDeepLinkResult: deep link matching algorithm
 * - fetchConfig: fetching logic, which decide whether to fetch from files or remotely
 * - fetchConfigFromRCSRemote: fetch config over the internet via RCS
 * - fetchConfigFromRCSCache: fetch config from local cache via RCS
 */
public class DeeplinkDetailPageConfigProvider {
    private static final String TAG = "DeeplinkDetailPageConfigProvider";
    /**
     * Holds the singleton; volatile so the double-checked locking in getInstance never hands out a
     * partly constructed provider.
     */
    private static volatile DeeplinkDetailPageConfigProvider deeplinkDetailPageConfigProvider;
    /**
     * Monitor used only while the singleton is created; fetching and lookups use FETCH_LOCK
     * instead.
     */
    private static final Object CONFIG_PROVIDER_LOCK = new Object();
    /**
     * Static, so every instance shares it. fetchConfig and the remote data callback block on it,
     * while lookupMemory and shouldFetchConfig only call tryLock, so they never wait on a running
     * fetch.
     */
    private static final ReentrantLock FETCH_LOCK = new ReentrantLock();

    private RuntimeConfigService mRuntimeConfigService;
    private final DcmMetricsProvider mDcmMetricsProvider;
    private final Localization mLocalization;
    /**
     * Directory that holds DeeplinkDetailPageInfo.json, the record of the stored config's dates,
     * marketplace and hash-table status.
     */
    private final String mInfoDirectory;
    /**
     * On-disk ASIN table, rebuilt from mConfig after each successful parse and used for lookups
     * when no config is in memory.
     */
    DeeplinkDetailPageFileBasedHashTable mHashTable;

    /**
     * Wall-clock millis of the last fetchConfig that found a marketplace. Starting at 0 makes the
     * first shouldFetchConfig call return true.
     */
    private long mLastFetchTime = 0;

    /**
     * Parsed config; null until a cache or remote parse succeeds, and set back to null if a parse
     * yields null.
     */
    private volatile DeeplinkDetailPageConfig mConfig;
    /**
     * Dates, marketplace and hash-table flag read from or written to the info file; null until
     * readInfoFile parses it or writeInfoFile runs.
     */
    private volatile DeeplinkDetailPageInfo mInfo;

    /**
     * Collaborators are passed in directly, so code in this package can supply its own;
     * getInstance is the path that resolves them from ShopKitProvider.
     */
    DeeplinkDetailPageConfigProvider(RuntimeConfigService runtimeConfigService,
                                     DcmMetricsProvider dcmMetricsProvider,
                                     Localization localization,
                                     String infoDirectory,
                                     DeeplinkDetailPageFileBasedHashTable hashTable)
    {
        mRuntimeConfigService = runtimeConfigService;
        mDcmMetricsProvider = dcmMetricsProvider;
        mLocalization = localization;
        mInfoDirectory = infoDirectory;
        mHashTable = hashTable;
    }

    /**
     * Get singleton instance of DeeplinkDetailPageConfigProvider
     * @return DeeplinkDetailPageConfigProvider singleton instance
     */
    public static DeeplinkDetailPageConfigProvider getInstance() {
        // The unsynchronized check skips the monitor once the instance exists; the second check
        // inside it stops two threads that both saw null from each building a provider.
        if (deeplinkDetailPageConfigProvider == null) {
            synchronized (CONFIG_PROVIDER_LOCK) {
                // Only assign the value if the singleton instance has not yet been assigned
                if (deeplinkDetailPageConfigProvider == null) {
                    RuntimeConfigService runtimeConfigService =
                            ShopKitProvider.getService(RuntimeConfigService.class);
                    DcmMetricsProvider dcmMetricsProvider =
                            ShopKitProvider.getService(DcmMetricsProvider.class);
                    Localization localization =
                            ShopKitProvider.getService(Localization.class);
                    ContextService contextService =
                            ShopKitProvider.getService(ContextService.class);
                    // The info file and the hash table live in separate subdirectories of the
                    // app's internal files directory.
                    String rootDir = contextService.getAppContext().getFilesDir().toString();
                    String infoDir = rootDir + "/DeeplinkDetailPageInfo";
                    String hashTableDir = rootDir + "/DeeplinkDetailPageHashTable";
                    DeeplinkDetailPageFileBasedHashTable hashTable =
                            new DeeplinkDetailPageFileBasedHashTable(hashTableDir);
                    deeplinkDetailPageConfigProvider =
                            new DeeplinkDetailPageConfigProvider(runtimeConfigService,
                                    dcmMetricsProvider,
                                    localization, infoDir, hashTable);
                }
            }
        }

        return deeplinkDetailPageConfigProvider;
    }

    /**
     * This keeps track of context during the config fetching process.
     * It's created before fetching RCS config, and pass around between async callbacks.
     */
    static class DeeplinkDetailPageConfigContext {
        /**
         * Recorded by whichever path finishes the fetch: fetchConfig itself on the cache path, or
         * one of the remote callbacks on the remote path.
         */
        private final DcmEvent mDcmEvent;
        /**
         * Captured when the fetch starts and written into the info file. A remote result that
         * arrives later is therefore tagged with the marketplace it was requested for.
         */
        private final String mCurrentMarketplaceSuffix;
        private final DLDetailPageClientConfigEventMetric mConfigEventMetric;

        DeeplinkDetailPageConfigContext(DcmEvent dcmEvent,
                                        String currentMarketplaceSuffix,
                                        DLDetailPageClientConfigEventMetric configEventMetric) {
            mDcmEvent = dcmEvent;
            mCurrentMarketplaceSuffix = currentMarketplaceSuffix;
            mConfigEventMetric = configEventMetric;
        }

        DcmEvent getDcmEvent() {
            return mDcmEvent;
        }

        DLDetailPageClientConfigEventMetric getMinervaMetric() {
            return mConfigEventMetric;
        }

        String getCurrentMarketplaceSuffix() {
            return mCurrentMarketplaceSuffix;
        }
    }

    /**
     * Decides whether to fetch config from remote (via RCS) or not
     * - If the info file can't be read or has invalid JSON, fetch remote
     * - If Marketplace changed, fetch remote
     * - If a config update is required, fetch remote
     */
    public void fetchConfig() {
        // Held for the whole synchronous decision. fetchConfigFromRCSRemote returns before the
        // data arrives, so the data callback takes the lock again itself.
        FETCH_LOCK.lock();
        try {
            DcmEvent dcmEvent = mDcmMetricsProvider.createEvent(TAG);
            String currentMarketplaceSuffix = getCurrentMarketplaceSuffix();
            // With no marketplace no config name can be built. Returning here leaves
            // mLastFetchTime unchanged, so shouldFetchConfig keeps allowing retries.
            if (currentMarketplaceSuffix == null) {
                DebugUtil.Log.d(TAG, "Cannot get marketplace suffix.");
                dcmEvent.addCount("CannotGetMarketplaceError");
                dcmEvent.record();
                DLDetailPageClientConfigFailureEventMetric emitter = new DLDetailPageClientConfigFailureEventMetric();
                emitter.recordDetailPageConfigFailureEventAndEmit("CannotGetMarketplaceError");
                return;
            }

            DLDetailPageClientConfigEventMetric configEventMetric = new DLDetailPageClientConfigEventMetric();
            DeeplinkDetailPageConfigContext configContext =
                    new DeeplinkDetailPageConfigContext(dcmEvent, currentMarketplaceSuffix, configEventMetric);

            // Set before the outcome is known, so a fetch that later fails still holds off the
            // next one for 24 hours.
            mLastFetchTime = System.currentTimeMillis();

            Boolean fetchRemote = false;
            // readInfoFile also loads mInfo, which the marketplace and update-date checks below
            // read. The checks run in order and the first one that matches is recorded as the
            // single fetch reason.
            ReadInfoFileResult readInfoFileResult = readInfoFile();
            if (readInfoFileResult == ReadInfoFileResult.BLANK) {
                fetchRemote = true;
                dcmEvent.addCount("FetchRemoteInfoCannotRead");
                configEventMetric.recordFetchRemoteReason("FetchRemoteInfoCannotRead");
            } else if (readInfoFileResult == ReadInfoFileResult.INVALID_JSON) {
                fetchRemote = true;
                dcmEvent.addCount("FetchRemoteInfoInvalidJsonError");
                configEventMetric.recordFetchRemoteReason("FetchRemoteInfoInvalidJsonError");
            } else if (!currentMarketplaceSuffix.equals(getConfigMarketplaceSuffix())) {
                fetchRemote = true;
                DebugUtil.Log.d(TAG, "Current top asins file is for a different marketplace.");
                dcmEvent.addCount("FetchRemoteMarketplace");
                configEventMetric.recordFetchRemoteReason("FetchRemoteMarketplace");
            } else if (isConfigUpdateRequired()) {
                fetchRemote = true;
                DebugUtil.Log.d(TAG, "Current top asins file is too old.");
                dcmEvent.addCount("FetchRemoteUpdateRequired");
                configEventMetric.recordFetchRemoteReason("FetchRemoteUpdateRequired");
            }
            // For a suffix such as "xy" the name is "com.amazon.mshop.deeplink.asin.xy", so each
            // marketplace has its own config.
            String configName = "com.amazon.mshop.deeplink.asin." + currentMarketplaceSuffix;

            // On the remote path the DCM event is recorded later by a callback. The cache path
            // records it below, before the lock is released.
            if (fetchRemote) {
                // Fetch remotely via RCS
                fetchConfigFromRCSRemote(configContext, configName);
            } else {
                // Otherwise fetch from cache via RCS
                if (!isConfigInMemory()) {
                    // The info file is valid and current, so the cached copy is parsed only when
                    // this process has no usable config in memory.
                    fetchConfigFromRCSCache(configContext, configName);
                }

                // Config in memory but hash table file not created
                if (isConfigInMemory() && !mInfo.getIsHashTableCreated()) {
                    Boolean created = mHashTable.create(mConfig.getAsins(), dcmEvent);
                    writeInfoFile(configContext, created);
                }

                dcmEvent.record();
            }
        } finally {
            FETCH_LOCK.unlock();
        }
    }

    /**
     * Attempts to fetch the configuration via RCS.
     */
    void fetchConfigFromRCSRemote(DeeplinkDetailPageConfigContext configContext, String configName) {
        // Started before the request, so the recorded latency covers the whole round trip up to
        // the data callback.
        Stopwatch remoteStopwatch = new Stopwatch();

        mRuntimeConfigService.fetchConfigDataForMarketplaceWithName(
                configName, SourceEnum.PROD, false,
                new ConfigResult() {

                    @Override
                    public void onData(String configData) {
                        fetchConfigFromRCSRemoteOnData(configContext, configData, remoteStopwatch);
                    }

                    @Override
                    public void onError(Exception exception) {
                        fetchConfigFromRCSRemoteOnError(configContext, exception, configName);
                    }
                });
    }

    /**
     * Runs on the thread the service calls back on, after fetchConfig has released the lock, which
     * is why the lock is taken again here.
     */
    void fetchConfigFromRCSRemoteOnData(DeeplinkDetailPageConfigContext configContext, String configData, Stopwatch remoteStopwatch) {
        // Since this is an asynchronous callback, we need acquire lock before manipulating
        // global variables.
        FETCH_LOCK.lock();
        try {
            DcmEvent dcmEvent = configContext.getDcmEvent();
            dcmEvent.addDuration("FetchRemoteLatency", remoteStopwatch.elapsedMillis());
            dcmEvent.addCount("FetchRemoteSuccess");

            DLDetailPageClientConfigEventMetric configEventMetric =
                    configContext.getMinervaMetric();
            configEventMetric.recordFetchRemoteLatency(remoteStopwatch.elapsedMillis());

            // Update configuration with result from RCS. This will update the configuration globals.
            Boolean updated = updateConfig(configContext, configData);
            if (updated) {
                // Write out the hash table file using contents of the configuration.
                Boolean created = mHashTable.create(mConfig.getAsins(), dcmEvent);
                writeInfoFile(configContext, created);

                // Reads the mInfo just written. True means the service delivered a config whose
                // update-required date has already passed.
                if (isConfigUpdateRequired()) {
                    dcmEvent.addCount("FetchRemoteOld");
                    DLDetailPageClientConfigFailureEventMetric emitter =
                            new DLDetailPageClientConfigFailureEventMetric();
                    emitter.recordDetailPageConfigFailureEventAndEmit("FetchRemoteOld");
                }
            }
            // The event and the context's metric are sent once, here, for the whole remote path,
            // including the fetch reason fetchConfig recorded.
            dcmEvent.record();
            configEventMetric.emit();
        } finally {
            FETCH_LOCK.unlock();
        }
    }

    /**
     * Takes no lock because it touches only the per-fetch event. mConfig and mInfo stay as they
     * were, so existing data keeps serving until it expires.
     */
    void fetchConfigFromRCSRemoteOnError(DeeplinkDetailPageConfigContext configContext, Exception e, String configName) {
        Log.e(TAG, "fetchConfigFromRCSRemoteOnError " + configName, e);
        DcmEvent dcmEvent = configContext.getDcmEvent();
        dcmEvent.addCount("FetchRemoteFailure");
        dcmEvent.record();
        DLDetailPageClientConfigFailureEventMetric emitter = new DLDetailPageClientConfigFailureEventMetric();
        emitter.recordDetailPageConfigFailureEventAndEmit("FetchRemoteFailure");
    }

    /**
     * Runs synchronously inside fetchConfig while it holds the lock.
     */
    void fetchConfigFromRCSCache(DeeplinkDetailPageConfigContext configContext, String configName) {
        Stopwatch cacheStopwatch = new Stopwatch();

        DcmEvent dcmEvent = configContext.getDcmEvent();
        String configData = "";
        try {
            // getConfigFromCacheWithName reads only the locally cached config
            configData =
                    mRuntimeConfigService.getConfigFromCacheWithName(configName);
        } catch(RuntimeConfigNotFoundException rce) {
            Log.e(TAG, "RCS getConfigFromCacheWithName " + configName + " error", rce);
            dcmEvent.addCount("FetchCacheFailure");
            DLDetailPageClientConfigFailureEventMetric emitter = new DLDetailPageClientConfigFailureEventMetric();
            emitter.recordDetailPageConfigFailureEventAndEmit("FetchCacheFailure");
            // Returns without parsing. fetchConfig then still sees no config in memory, skips the
            // table build and records the event itself.
            return;
        }
        dcmEvent.addDuration("FetchCacheLatency", cacheStopwatch.elapsedMillis());
        dcmEvent.addCount("FetchCacheSuccess");
        DLDetailPageClientConfigEventMetric configEventMetric =
                new DLDetailPageClientConfigEventMetric();
        // Uses a new metric that is emitted at once, separate from the context's metric, which is
        // emitted only by the remote callback.
        configEventMetric.recordFetchCacheLatencyAndEmit(cacheStopwatch.elapsedMillis());

        // The result is ignored because fetchConfig checks isConfigInMemory afterwards.
        updateConfig(configContext, configData);
    }

    private String getCurrentMarketplaceSuffix() {
        // Lower-casing with Locale.ROOT keeps the suffix the same whatever the device locale, so
        // it matches the info file and the name built from it.
        String currentMarketplaceDesignator = mLocalization.getCurrentMarketplace().getDesignator();
        if (StringUtils.isBlank(currentMarketplaceDesignator)) {
            return null;
        }
        return currentMarketplaceDesignator.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns null for an unknown marketplace or a blank designator; getDeepLinkResult treats null
     * as a marketplace mismatch.
     */
    String getUriMarketplaceSuffix(Uri uri) {
        Marketplace marketplace;
        try {
            marketplace = mLocalization.getMarketplaceForUri(uri);
        } catch (MarketplaceNotFoundException e) {
            return null;
        }
        String marketplaceDesignator = marketplace.getDesignator();
        if (StringUtils.isBlank(marketplaceDesignator)) {
            return null;
        }
        return marketplaceDesignator.toLowerCase(Locale.ROOT);
    }

    private enum ReadInfoFileResult {
        SUCCESS, BLANK, INVALID_JSON
    }

    /**
     * On success it replaces mInfo as a side effect. On BLANK or INVALID_JSON, mInfo keeps
     * whatever value it already had.
     */
    private ReadInfoFileResult readInfoFile() {
        String json = FileUtil.read(mInfoDirectory, "DeeplinkDetailPageInfo.json");
        if (StringUtils.isBlank(json)) {
            DebugUtil.Log.d(TAG, "readInfoFile is blank.");
            return ReadInfoFileResult.BLANK;
        }
        try {
            Gson gson = new Gson();
            mInfo = gson.fromJson(json, DeeplinkDetailPageInfo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "readInfoFile JsonSyntaxException", e);
            return ReadInfoFileResult.INVALID_JSON;
        }
        return ReadInfoFileResult.SUCCESS;
    }

    /**
     * Requires mConfig to be non-null: callers reach it only after isConfigInMemory or a true
     * updateConfig. If the write fails, mInfo in memory is still replaced.
     */
    private void writeInfoFile(DeeplinkDetailPageConfigContext context, Boolean isHashTableCreated) {
        mInfo = new DeeplinkDetailPageInfo(
                mConfig.getCreationDate(),
                mConfig.getUpdateRequiredDate(),
                mConfig.getExpirationDate(),
                context.getCurrentMarketplaceSuffix(),
                isHashTableCreated
        );
        Gson gson = new Gson();
        String json = gson.toJson(mInfo);
        Boolean success = FileUtil.write(mInfoDirectory,
                                         "DeeplinkDetailPageInfo.json", json);
        if (!success) {
            DebugUtil.Log.d(TAG, "Couldn't write info file");
            DcmEvent dcmEvent = context.getDcmEvent();
            dcmEvent.addCount("InfoWriteFailureError");
            DLDetailPageClientConfigFailureEventMetric emitter = new DLDetailPageClientConfigFailureEventMetric();
            emitter.recordDetailPageConfigFailureEventAndEmit("InfoWriteFailureError");
        }
    }

    private String getConfigMarketplaceSuffix() {
        if (mInfo == null) {
            return null;
        }
        return mInfo.getMarketplace();
    }

    /**
     * Missing info is treated as stale, so fetchConfig always picks a remote fetch when no info
     * has been loaded.
     */
    Boolean isConfigUpdateRequired() {
        if (mInfo == null) {
            // if config info hasn't been created/loaded, then config update is required
            return true;
        }
        return isDateInThePast(mInfo.getUpdateRequiredDate());
    }

    Boolean isConfigExpired() {
        if (mInfo == null) {
            // if config info hasn't been created/loaded, then config is treated as expired
            return true;
        }
        return isDateInThePast(mInfo.getExpirationDate());
    }

    /**
     * A blank date counts as past, so a missing update-required date forces a refetch and a
     * missing expiration date blocks lookups.
     */
    private Boolean isDateInThePast(String dateTimeString) {
        if (StringUtils.isBlank(dateTimeString)) {
            return true;
        }
        // Expects 14 digits: four-digit year, month, day, hour, minute, second.
        DateTimeFormatter formatter =
                DateTimeFormatter.ofPattern("uuuuMMddHHmmss", Locale.ROOT);
        LocalDateTime dateTime = LocalDateTime.parse(dateTimeString, formatter);
        LocalDate date = dateTime.toLocalDate();
        // The time of day is dropped and the date is compared with today in UTC, so a value whose
        // day is today is not yet past. It counts as past from the next UTC day.
        LocalDate now = LocalDate.now(ZoneOffset.UTC);
        return now.isAfter(date);
    }

    /**
     * Returns true only when the JSON parses to a non-null object. An empty string parses to null
     * with Gson, so a cache read that returns "" clears mConfig and reports
     * ConfigInvalidJsonError.
     */
    private Boolean updateConfig(DeeplinkDetailPageConfigContext configContext, String configData) {
        Stopwatch parsingStopwatch = new Stopwatch();

        DcmEvent dcmEvent = configContext.getDcmEvent();
        DLDetailPageClientConfigEventMetric configEventMetric =
                new DLDetailPageClientConfigEventMetric();
        try {
            Gson gson = new Gson();
            mConfig = gson.fromJson(configData, DeeplinkDetailPageConfig.class);
            if (mConfig == null) {
                DebugUtil.Log.d(TAG, "updateConfig mConfig is null");
            } else {
                dcmEvent.addDuration("ParsingLatency", parsingStopwatch.elapsedMillis());
                // The creation date doubles as the config version in the count name, so each
                // version is counted separately.
                dcmEvent.addCount("ConfigVersion:" + mConfig.getCreationDate());
                configEventMetric.recordConfigVersion(mConfig.getCreationDate());
                configEventMetric.recordParsingLatencyAndEmit(parsingStopwatch.elapsedMillis());
                return true;
            }
        } catch (JsonSyntaxException jse) {
            Log.e(TAG, "updateConfig JsonSyntaxException", jse);
        }
        dcmEvent.addCount("ConfigInvalidJsonError");
        DLDetailPageClientConfigFailureEventMetric emitter = new DLDetailPageClientConfigFailureEventMetric();
        emitter.recordDetailPageConfigFailureEventAndEmit("ConfigInvalidJsonError");
        return false;
    }

    /**
     * A config without an ASIN list counts as absent, so lookups fall back to the hash table.
     */
    private Boolean isConfigInMemory() {
        return mConfig != null && mConfig.getAsins() != null;
    }

    /**
     * Method for looking up asin in memory
     * @param deeplinkWithShowFalse deep link whose "show" parameter is false
     * @param telemetry Helps log deeplink metrics
     * @param detailPageDeepLink containing the logic for DetailPageDeepLink
     * @param asin the asin which needs to be looked up
     * @return the updated deep link result
     */
    DeepLinkResult lookupMemory(final DeepLink deeplinkWithShowFalse,
                                final DeepLinkTelemetry telemetry, final DetailPageDeepLink detailPageDeepLink, final String asin) {
        // A fetch holds this lock while it replaces the config, so a lookup that cannot get it at
        // once returns no deep link instead of blocking. The lock is reentrant, so a thread that
        // already holds it still succeeds. The config is checked again under the lock, because a
        // fetch may have replaced it after the caller's check.
        if (FETCH_LOCK.tryLock()) {
            try {
                if (!isConfigInMemory()) {
                    // A fetch may have cleared the config after the caller's check, so the lookup
                    // falls back to the on-disk table.
                    return mHashTable.lookup(deeplinkWithShowFalse, telemetry, detailPageDeepLink, asin);
                }
                // An exact match on the ASIN string from detailPageDeepLink; it is not normalized
                // here.
                if (mConfig.getAsins().contains(asin)) {
                    // Match, so the deep link is rewritten to be shown
                    telemetry.trace(this, "lookupMemory SHOW_DEEPLINK because match with ASIN: " + asin);
                    return detailPageDeepLink.rewriteDeepLink(deeplinkWithShowFalse, DeepLinkShowDeepLinkReason.DETAIL_PAGE_CLIENT_MATCH_MEMORY);
                } else {
                    telemetry.trace(this, "lookupMemory NO_DEEPLINK because no match with ASIN: " + asin);
                    return DeepLinkResult.noDeepLink(deeplinkWithShowFalse,
                            DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_NO_MATCH_MEMORY, null, "DetailPage");
                }
            } finally {
                FETCH_LOCK.unlock();
            }
        } else {
           telemetry.trace(this, "lookupMemory NO_DEEPLINK because of simultaneous fetch");
            return DeepLinkResult.noDeepLink(deeplinkWithShowFalse,
                    DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_MEMORY, null, "DetailPage");
        }
    }


    /**
     * This is the core deep link matching algorithm.
     * @param deeplinkResultWithShowFalse deep link result whose "show" parameter is false
     * @param telemetry Helps log deeplink metrics
     * @param detailPageDeepLink containing the logic for DetailPageDeepLink
     * @return the updated deep link result
     */
    public DeepLinkResult getDeepLinkResult(final DeepLinkResult deeplinkResultWithShowFalse,
                                            final DeepLinkTelemetry telemetry, final DetailPageDeepLink detailPageDeepLink) {
        // The checks run in order: info available, not expired, matching marketplace, then the
        // ASIN lookup. Each failed check returns a no-deep-link result with its own bounce-back
        // reason.
        DeepLink deepLink = deeplinkResultWithShowFalse.getDeeplink();

        // The info file is read lazily, only while mInfo is unset. After that, only a fetch
        // replaces it.
        if (mInfo == null) {
            ReadInfoFileResult readInfoFileResult = readInfoFile();
            if (readInfoFileResult == ReadInfoFileResult.BLANK) {
                telemetry.trace(this, "getDeepLinkResult NO_DEEPLINK because info file cannot be read");
                return DeepLinkResult.noDeepLink(deepLink, DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_INFO_CANNOT_READ,
                        null, "DetailPage");
            } else if (readInfoFileResult == ReadInfoFileResult.INVALID_JSON) {
                telemetry.trace(this, "getDeepLinkResult NO_DEEPLINK because info file has invalid JSON format");
                return DeepLinkResult.noDeepLink(deepLink, DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_INFO_INVALID_JSON,
                        null, "DetailPage");
            }
        }

        // if the data has expired then we should not use the data
        if (isConfigExpired()) {
            telemetry.trace(this, "getDeepLinkResult NO_DEEPLINK because top asins list is expired");
            return DeepLinkResult.noDeepLink(deepLink, DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_CONFIG_EXPIRED,
                    null, "DetailPage");
        }

        // The link's marketplace must equal the one the info file was written for; a link with no
        // known marketplace never matches.
        String uriMarketplaceSuffix = getUriMarketplaceSuffix(deepLink.getUri());
        if (uriMarketplaceSuffix == null ||
                !uriMarketplaceSuffix.equals(getConfigMarketplaceSuffix())) {
            telemetry.trace(this, "getDeepLinkResult NO_DEEPLINK because marketplace mismatch");
            return DeepLinkResult.noDeepLink(deepLink, DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_CONFIG_MARKETPLACE_MISMATCH,
                    null, "DetailPage");
        }

        String asin = detailPageDeepLink.getAsin();

        // The in-memory list is preferred. Without it, the lookup goes to the on-disk hash table
        // built by an earlier fetch.
        if (isConfigInMemory()) {
            return lookupMemory(deepLink, telemetry, detailPageDeepLink, asin);
        }

        return mHashTable.lookup(deepLink, telemetry, detailPageDeepLink, asin);
    }

    /**
     * Decides whether it's time to fetch the local config and/or top asins list
     * @return the boolean value of whether it's time to fetch the local config and/or top asins list
     */
    public Boolean shouldFetchConfig() {
        // If a fetch holds the lock this returns false instead of waiting, so a caller does not
        // start a second overlapping fetch.
        if (FETCH_LOCK.tryLock()) {
            try {
                // The comparison is strict: with the last fetch at time T, a call at T+25h returns
                // true, while calls at T+23h and exactly T+24h return false.
                return System.currentTimeMillis() - mLastFetchTime > TimeUnit.HOURS.toMillis(24);
            } finally {
                FETCH_LOCK.unlock();
            }
        } else {
            return false;
        }
    }
}
