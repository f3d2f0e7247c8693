/*
 * Holds the current Wonderland card campaign, loading it from a local cache at construction and
 * then refreshing it from the server through a scheduled fetch. When the weblab check passes, the
 * constructor loads the cached JSON without notifying listeners and registers the scheduled
 * request. Each non-empty server campaign replaces the current one between before and after
 * listener callbacks, and it is then written back to the cache. setWonderlandCampaign keeps an
 * unfiltered copy of the cards and attaches a weblab to each card that names one.
 * processWeblabTreatments later rebuilds the visible list from that copy.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.network.RequestQueueManager;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.function.Consumer;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.wonderland.model.WonderlandCampaign;
import com.amazon.mShop.wonderland.model.WonderlandData;
import com.amazon.mShop.wonderland.model.WonderlandDataConfig;
import com.amazon.mShop.wonderland.model.WonderlandOutput;
import com.amazon.mShop.wonderland.model.WonderlandResponse;
import com.amazon.mShop.wonderland.util.WonderlandCacheFileUtils;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WonderlandDataManager {
    private static final String TAG = WonderlandDataManager.class.getSimpleName();

    /**
     * Cards currently exposed to callers. removeCard edits this list in place, and
     * processWeblabTreatments replaces it.
     */
    private WonderlandCampaign mWonderlandCampaign;
    /**
     * Separate list holding every card from the last campaign set, unfiltered, so weblab filtering
     * can restart from the full set. The card objects themselves are shared with
     * mWonderlandCampaign, so weblabs attached to them show up here too.
     */
    private WonderlandCampaign mInitialCampaign;
    /**
     * Built once in the constructor, so every cache read and write uses the marketplace and locale
     * that were current at construction.
     */
    private WonderlandDataConfig mDataConfig;
    private final Gson mGson;

    private final Localization mLocalizationService;
    private RequestQueueManager mRequestQueueManager;
    private WonderlandDataFetcher mDataFetcher;
    private WonderlandCacheFileUtils mFileUtils;

    /**
     * Weak keys let a listener drop out once nothing else references it, so callers must keep
     * their own reference. All access goes through the synchronized methods below.
     */
    protected Set<OnWonderlandDataChangeListener> mWonderlandDataChangeListeners
            = Collections.newSetFromMap(new WeakHashMap<OnWonderlandDataChangeListener, Boolean>());

    public LogMetricsUtil mLogMetricsUtil;

    /**
     * Card count of the last campaign set, taken before any weblab filtering or card removal.
     */
    public int mInitialTotalCards;
    private boolean mPendingUpdate;

    /**
     * Registers for various events on the given data controller.
     */
    public interface OnWonderlandDataChangeListener {
        /**
         * Called before the Wonderland data changes.
         */
        void beforeWonderlandDataChange();

        /**
         * Called when the Wonderland data changes.
         */
        void onWonderlandDataChanged();

        /**
         * Called when the Wonderland data has failed to be fetched.
         */
        void onWonderlandDataFailed();
    }

    @Inject
    public WonderlandDataManager(
            final Localization localizationService,
            final WonderlandDataFetcher dataFetcher,
            final WonderlandCacheFileUtils cacheFileUtils,
            final LogMetricsUtil logMetricsUtil,
            final RequestQueueManager requestQueueManager
    ) {
        mLocalizationService = localizationService;
        mDataFetcher = dataFetcher;
        mFileUtils = cacheFileUtils;
        mLogMetricsUtil = logMetricsUtil;
        mRequestQueueManager = requestQueueManager;
        mGson = new Gson();

        mDataConfig = new WonderlandDataConfig(
                mLocalizationService.getCurrentMarketplace(),
                mLocalizationService.getCurrentApplicationLocale());

        // Runs during construction, so cached data is loaded on the constructing thread and the
        // scheduled fetch is registered before the constructor returns.
        initializeWonderlandData();
        mPendingUpdate = false;
    }

    public WonderlandCampaign getWonderlandCampaign() {
        return mWonderlandCampaign;
    }

    /**
     * Initializes the Wonderland Data by checking the treatment is enabled and then loading
     * the Wonderland data.
     */
    private void initializeWonderlandData() {
        // When the weblab check fails, nothing is loaded or scheduled and mWonderlandCampaign
        // stays null.
        if (WonderlandWeblabUtils.checkWeblab()) {
            loadLocalCachedData();
        }
    }

    protected void loadLocalCachedData() {
        String localCacheJson = mFileUtils.loadDataFromCache(mDataConfig);
        if (localCacheJson != null) {
            // Cached data is applied without listener callbacks. A missing cache yields an empty
            // campaign.
            updateWonderlandCampaign(parseLocalCachedData(localCacheJson), false);
        } else {
            updateWonderlandCampaign(new WonderlandCampaign(new ArrayList<WonderlandData>()), false);
        }
        // Successful remote fetches are written back to the cache, and SERVICE_URL is the host
        // used.
        scheduleWonderlandRequest(true, false);
    }

    protected void refreshLocalCacheWithRemoteData(WonderlandResponse wonderlandResponse) {
        // Serializes the whole response and hands it to the file helper for an asynchronous write
        // under the same config used for reading.
        mFileUtils.writeDataToFilePathAsync(stringifyWonderlandResponse(wonderlandResponse), mDataConfig);
    }

    private void updateWonderlandCampaign(WonderlandCampaign wonderlandCampaign, boolean isRemote) {
        mInitialTotalCards = wonderlandCampaign.getCards().size();
        // One snapshot serves both callbacks. A listener added or removed during
        // beforeWonderlandDataChange therefore does not change who receives
        // onWonderlandDataChanged.
        final Collection<OnWonderlandDataChangeListener> dataChangeListeners = getDataChangeListenersCopy();

        // Only remote updates notify. Each listener gets beforeWonderlandDataChange, then the
        // campaign is swapped, then onWonderlandDataChanged runs.
        if(isRemote) {
            callListeners(dataChangeListeners, new Consumer<OnWonderlandDataChangeListener>() {
                @Override
                public void accept(OnWonderlandDataChangeListener listener) {
                    listener.beforeWonderlandDataChange();
                }
            });

            setWonderlandCampaign(wonderlandCampaign);

            callListeners(dataChangeListeners, new Consumer<OnWonderlandDataChangeListener>() {
                @Override
                public void accept(OnWonderlandDataChangeListener listener) {
                    listener.onWonderlandDataChanged();
                }
            });
        }
        else {
            setWonderlandCampaign(wonderlandCampaign);
        }
    }

    /**
     * Sets the Wonderland Campaign and initializes the weblab objects located on
     * {@link WonderlandData}, registering weblabs that are not known yet.
     */
    void setWonderlandCampaign(WonderlandCampaign wonderlandCampaign) {
        mWonderlandCampaign = wonderlandCampaign;
        // The copy is a new list, so later edits to the current list leave it intact. A card
        // dropped by removeCard comes back if processWeblabTreatments runs again and the card
        // passes the filter.
        mInitialCampaign = new WonderlandCampaign(new ArrayList<>(wonderlandCampaign.getCards()));

        boolean needToSyncWeblabs = false;

        for (WonderlandData card : mWonderlandCampaign.getCards()) {
            // Cards missing either the weblab name or the treatment are skipped here and get no
            // weblab attached.
            if (!Strings.isNullOrEmpty(card.getWeblab()) && !Strings.isNullOrEmpty(card.getWeblabTreatment())) {
                String weblab = card.getWeblab();
                IMobileWeblab mobileWeblab = null;
                try {
                    IMobileWeblab weblabObj = RedstoneWeblabController.getInstance().getWeblab(weblab, "C");
                    mobileWeblab = weblabObj;
                } catch (IllegalStateException e) {
                    // If addWeblab returns false the card keeps a null weblab, and
                    // processWeblabTreatments then shows it like a card with no weblab. The sync
                    // flag is set either way.
                    if(RedstoneWeblabController.getInstance().addWeblab(weblab, "C")) {
                        mobileWeblab = RedstoneWeblabController.getInstance().getWeblab(weblab, "C");
                    }

                    // The weblab was not registered yet, so the weblabs have to be synced.
                    needToSyncWeblabs = true;
                }
                card.setMobileWeblab(mobileWeblab);
            }
        }

        // One asynchronous sync covers every weblab newly registered in the loop.
        if(needToSyncWeblabs) {
            RedstoneWeblabController.getInstance().updateAsync();
        }
    }

    private void callListeners(Iterable<OnWonderlandDataChangeListener> dataChangeListeners,
                               Consumer<OnWonderlandDataChangeListener> consumer) {
        // A listener that throws is logged and counted, and the remaining listeners still run. In
        // debug builds the exception is rethrown instead, so the remaining listeners are skipped.
        for (OnWonderlandDataChangeListener listener : dataChangeListeners) {
            try {
                consumer.accept(listener);
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, String.format("Listener %s Error - %s", consumer, e));
                logEvent(WonderlandEvent.WND_INTERNAL_ERROR);
                if (DebugSettings.DEBUG_ENABLED) {
                    throw e;
                }
            }
        }
    }

    private void notifyCampaignFailed() {
        // Failure callbacks reach listeners only in debug builds. In other builds a failed fetch
        // is only logged.
        if (DebugSettings.DEBUG_ENABLED) {
            callListeners(getDataChangeListenersCopy(), new Consumer<OnWonderlandDataChangeListener>() {
                @Override
                public void accept(OnWonderlandDataChangeListener listener) {
                    listener.onWonderlandDataFailed();
                }
            });
        }
    }

    protected void scheduleWonderlandRequest(final boolean shouldCacheLocally, final boolean isBetaDebug) {
        // createRequest runs for each fetch, so every request rebuilds its URL from the current
        // localization and the current setDatecatTime value. The two timing arguments come to 3000
        // ms and 1800000 ms.
        mRequestQueueManager.registerScheduledFetcher(new RequestQueueManager.RequestFactory() {
            @Override
            public Request createRequest() {
                return mDataFetcher.createServiceCallRequest(new WonderlandDataFetcher.WonderlandDataFetcherListener() {
                    @Override
                    public void onDataReceived(WonderlandResponse wonderlandResponse) {
                        // Passing true makes processParsedResponse log fetch success and, for zero
                        // cards, the zero-campaign metric.
                        WonderlandCampaign campaign = processParsedResponse(wonderlandResponse, true);
                        // An empty or unparseable remote campaign leaves both the current cards
                        // and the cache untouched, so the last loaded cards remain.
                        if (campaign.getCards().size() > 0) {
                            updateWonderlandCampaign(campaign, true);
                            if (shouldCacheLocally) {
                                refreshLocalCacheWithRemoteData(wonderlandResponse);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handleWonderlandErrorResponse(volleyError);
                    }

                }, isBetaDebug);
            }
        }, TimeUnit.SECONDS.toMillis(3), TimeUnit.MINUTES.toMillis(30), WonderlandWeblabUtils.getWeblab());
    }

    /**
     * Removes a card from the WonderlandCampaign List<WonderlandData>.
     *
     * @param wonderlandData to be removed.
     */
    public void removeCard(WonderlandData wonderlandData) {
        List<WonderlandData> wonderlandDataList = getWonderlandCampaign().getCards();
        // Does nothing on an empty list. List.remove drops only the first element equal to the
        // argument, and no listener is notified.
        if (wonderlandDataList != null && wonderlandDataList.size() != 0) {
            boolean cardRemoved = wonderlandDataList.remove(wonderlandData);
            if (cardRemoved) {
                logEvent(WonderlandEvent.WND_CARD_REMOVE);
            }
        }
    }

    /**
     * Keeps only the cards without a weblab and the cards whose {@link WonderlandData#getWeblabTreatment()}
     * matches {@link IMobileWeblab#getTreatmentAssignment()}.
     *
     * @return true if the resulting card list differs from the initial or the current cards, false otherwise.
     */
    boolean processWeblabTreatments() {
        // Starts from the unfiltered copy, so repeated calls reflect the latest treatment
        // assignments instead of narrowing an already filtered list.
        final List<WonderlandData> allCards = mInitialCampaign.getCards();
        final List<WonderlandData> filteredCards = new ArrayList<>();

        for (WonderlandData card : allCards) {
            if (card.getMobileWeblab() == null) {
                filteredCards.add(card);
                continue;
            }

            IMobileWeblab registeredWeblab = card.getMobileWeblab();
            // Compares against the live assignment on each call. recordTrigger fires for every
            // shown weblab card each time this method runs.
            if (card.getWeblabTreatment().equals(registeredWeblab.getTreatmentAssignment())) {
                // If we are enabling/showing the card we trigger the weblab and add to valid cards
                registeredWeblab.recordTrigger();
                filteredCards.add(card);
            }
        }

        // Example: initial [A with no weblab, B with treatment T1 assigned T1, C with treatment T1
        // assigned T2] filters to [A, B]. That differs from the initial list, so the result is
        // true even when the current list already held [A, B].
        boolean anyCardRemove = !allCards.equals(filteredCards) || !mWonderlandCampaign.getCards().equals(filteredCards);
        // Replaces the current list with the new one, discarding any edits made by removeCard.
        mWonderlandCampaign.setCards(filteredCards);
        return anyCardRemove;
    }

    /**
     * Registers an OnWonderlandDataChangeListener to receive events.
     *
     * @param listener to be added.
     */
    public synchronized void addDataChangeListener(OnWonderlandDataChangeListener listener) {
        mWonderlandDataChangeListeners.add(listener);
    }

    /**
     * Removes an OnWonderlandDataChangeListener from receiving events.
     *
     * @param listener to be removed.
     */
    public synchronized void removeDataChangeListener(OnWonderlandDataChangeListener listener) {
        mWonderlandDataChangeListeners.remove(listener);
    }

    /**
     * Copying under the lock lets callers iterate without holding it, so listeners can add or
     * remove themselves inside a callback without a ConcurrentModificationException.
     */
    private synchronized Collection<OnWonderlandDataChangeListener> getDataChangeListenersCopy() {
        return new ArrayList<>(mWonderlandDataChangeListeners);
    }

    /**
     * Processes Wonderland data received from server or local cache
     */
    protected WonderlandCampaign processParsedResponse(final WonderlandResponse wonderlandResponse, final Boolean isRemoteData) {
        WonderlandCampaign wonderlandCampaign;
        // A null response, output or campaign counts as a parse failure, for cached and remote
        // data alike, and yields an empty campaign.
        if (wonderlandResponse != null && wonderlandResponse.getOutput() != null &&
                wonderlandResponse.getOutput().getCampaign() != null) {
            wonderlandCampaign = wonderlandResponse.getOutput().getCampaign();
             /* Log success.
             * Log zeroCampaigns. i.e. When we receive a valid server response but with 0 cards to show. */
            if (isRemoteData) {
                logEvent(WonderlandEvent.WND_FETCH_S);
                if (wonderlandCampaign.getCards().size() == 0) {
                    logEvent(WonderlandEvent.WND_ZERO_CAMPAIGN);
                }
            }
        } else {
            logEvent(WonderlandEvent.WND_PARSE_FAIL);
            wonderlandCampaign = new WonderlandCampaign(new ArrayList<WonderlandData>());
        }
        return wonderlandCampaign;
    }

    private void handleWonderlandErrorResponse(VolleyError volleyError) {
        logEvent(WonderlandEvent.WND_FETCH_E);
        // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be tested here,
        // before the NetworkError branch, to be counted as a connectivity failure.
        if (volleyError instanceof TimeoutError ||
                volleyError instanceof NoConnectionError) {
            logEvent(WonderlandEvent.WND_NETWORK_FAIL_C);
        } else if (volleyError instanceof AuthFailureError ||
                volleyError instanceof ServerError ||
                volleyError instanceof NetworkError) {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Auth, server and other network errors count as network failures only when a response
            // with a status code came back. Otherwise only the generic fetch error is logged.
            if (networkResponse != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                DebugUtil.Log.e(TAG, "Network Error - " + errorCode);
                logEvent(WonderlandEvent.WND_NETWORK_FAIL_C);
            }
        } else if (volleyError instanceof ParseError) {
            logEvent(WonderlandEvent.WND_PARSE_FAIL);
        }
        // Runs for every error type, including types matched by no branch above.
        notifyCampaignFailed();
    }

    /**
     * Logs the wonderland cards related events
     */
    private void logEvent(WonderlandEvent event) {
        mLogMetricsUtil.logMetrics(
                event,
                AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                AppChromeNexusMetricsLogger.Category.MAIN_MENU
        );
    }

    protected WonderlandCampaign parseLocalCachedData(String localCachedJson) {
        WonderlandCampaign wonderlandCampaign;
        WonderlandResponse parsedResponse;
        try {
            // Malformed JSON lands in the catch with its own cache-parse metric. Well-formed JSON
            // that lacks output or campaign goes through processParsedResponse, which logs a parse
            // failure.
            parsedResponse = mGson.fromJson(localCachedJson, WonderlandResponse.class);
            wonderlandCampaign = processParsedResponse(parsedResponse, false);
        } catch (JsonParseException jsonParseException) {
            logEvent(WonderlandEvent.WND_CACHE_PARSE_FAIL);
            wonderlandCampaign = new WonderlandCampaign(new ArrayList<WonderlandData>());
        }
        return wonderlandCampaign;
    }

    protected String stringifyWonderlandResponse(WonderlandResponse wonderlandData) {
        // Produces the string that parseLocalCachedData later reads back as a WonderlandResponse.
        return mGson.toJson(wonderlandData);
    }
}
