/*
 * Runs one process-wide MDCS connection. It builds its services, two topic request caches and a
 * connection manager on first use, then starts, forces or stops the connection on startup,
 * foreground and background moves, network changes, marketplace switches and sign-in changes, each
 * gated by the emergency lever. Server messages come back through the inner delegate. It parses
 * them, records metrics, drops expired, duplicate and untargeted topic requests, acks chosen topic
 * ids, caches the rest and passes each to notifyTopicRequest. That method delivers to registered
 * clients on a single background thread, and only while isForeground is set. initialize must have
 * run before startConnect or any notification path, since those use the connection manager, caches
 * and metrics helper without null checks.
 */
package com.amazon.mShop.mdcs;

import android.content.Context;
import android.content.Intent;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ConnectionCondition;
import com.amazon.mShop.mdcs.model.DataSyncRequest;
import com.amazon.mShop.mdcs.model.MDCSTopicRequest;
import com.amazon.mShop.mdcs.model.TopicRequest;
import com.amazon.mShop.mdcs.utils.HostHelper;
import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.mdcs.utils.NetworkMonitor;
import com.amazon.mShop.mdcs.utils.NetworkObserver;
import com.amazon.mShop.mdcs.utils.ObjectCreator;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.customerinformation.api.CustomerInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This implementation of the MDCS service does the following:
 * <ul>
 *     <li>
 *         Checks enabled status through emergency levers.
 *     </li>
 *     <li>
 *         Caches received {@link TopicRequest}s and notifies the {@link MDCSClient}s registered for their topics.
 *     </li>
 *     <li>
 *         Trigger connect/stop connection of {@link ConnectionManager} by following conditions
 *         <ul>
 *             <li>
 *                 app startup
 *             </li>
 *             <li>
 *                 network connectivity change.
 *             </li>
 *             <li>
 *                 marketplace change
 *             </li>
 *             <li>
 *                 authentication status change
 *             </li>
 *             <li>
 *                 app move to foreground or background
 *             </li>
 *         </ul>
 *     </li>
 * </ul>
 */
class MDCSServiceImpl extends MarketplaceSwitchListener implements NetworkObserver {
    private static final String TAG = MDCSServiceImpl.class.getSimpleName();
    /**
     * Filled once by the static block below and only read afterwards, by handleTopicRequests, to
     * pick which parsed requests go into the ack list.
     */
    private static final Set<Integer> NEED_ACK_TOPIC_IDS = new HashSet<>();
    /**
     * The service fields and both managers stay null until initialize runs; startConnect,
     * connectWhenEnterForeground and notifyCachedTopicRequests use them without null checks and
     * rely on initialize having run first.
     */
    private ApplicationInformation applicationInformation;
    private CustomerInformation customerInformation;
    private Localization localization;
    private MDCSClientManager mClientManager;
    private ConnectionManager mConnectionManager;
    /**
     * Created in initialize and handed to the connection manager, which reports connect,
     * disconnect, error and inbound message events back into this object through it.
     */
    ConnectionDelegate mConnectionDelegate;
    private MetricsHelper mMetricsHelper;
    /**
     * A single-thread executor, so client notifications run one at a time in submission order;
     * notifyTopicRequest replaces it if it is null or terminated.
     */
    private ExecutorService mNotifyThreadPool;
    /**
     * Cleared by silence after stopping; startConnect registers a fresh monitor whenever this is
     * null, so the monitor comes back on the next connect attempt.
     */
    private NetworkMonitor mNetworkMonitor;
    /**
     * These instants start at construction time, so a latency read before the matching event has
     * happened measures from construction rather than failing; startConnect resets
     * startConnectTime and onConnected resets connectedTime.
     */
    private Instant startInitTime = Instant.now();
    private Instant startConnectTime = Instant.now();
    private Instant connectedTime = Instant.now();
    /**
     * Factory used to build the metrics helper, connection manager and network monitor.
     */
    private ObjectCreator mObjectCreator = ObjectCreator.getInstance();
    /**
     * Picks the suffix of the per-connect latency metric: 1 for the first successful connect, 0
     * after; set true once and never reset here.
     */
    private boolean firstConnectDone = false;

    /**
     * should init after app startup.
     */
    private boolean isInitialized = false;

    /**
     * This flag means the flow has been already running on foreground to startup, or entering foreground.
     */
    private volatile boolean isForeground = false;

    /**
     * These volatile flags are read from onNetworkAvailable. They are true while a startup or
     * enter-foreground connect is in progress, so a network-available callback in that window does
     * not start a second connect.
     */
    private volatile boolean isInConnectAfterStartup = false;
    private volatile boolean isInConnectWhenEnterForeground = false;

    /**
     * Holds group topic requests; created by initTopicRequestCache and passed to the connection
     * manager.
     */
    TopicRequestCache mGroupTopicRequestCache;

    /**
     * Holds personal topic requests; cleared when the user signs out or the sign-in status
     * changes.
     */
    TopicRequestCache mPersonalTopicRequestCache;

    static {
        // topic ids whose topic requests are acknowledged to the server
        Collections.addAll(NEED_ACK_TOPIC_IDS, 7, 8, 1004);
    }

    /**
     * Order matters: the foreground flag is set first so notifyTopicRequest does not drop the
     * cached requests, and initialize runs before notifying because it creates the caches.
     */
    void connectAfterStartup() {
        isForeground = true;
        isInConnectAfterStartup = true;
        DebugUtil.Log.i(TAG, "initialize after app startup");
        initialize();

        DebugUtil.Log.i(TAG, "notify cached topic requests");
        notifyCachedTopicRequests();

        DebugUtil.Log.i(TAG, "start connection after app startup");
        // A NORMAL_CONNECT does nothing if the connection manager is already past idle, so a
        // connect already under way is not restarted.
        startConnect(ConnectType.NORMAL_CONNECT, ConnectionCondition.COLD_START);
        isInConnectAfterStartup = false;
    }

    /**
     * Idempotent and synchronized on this, the same monitor notifyTopicRequest uses, so a
     * notification cannot observe half-built fields. Steps depend on each other: the metrics
     * helper is built before the caches, which receive it, and the caches before the connection
     * manager, which receives them.
     */
    void initialize() {
        synchronized (this) {
            if (isInitialized) {
                return;
            }
            DebugUtil.Log.i(TAG, "MDCS is initializing");
            startInitTime = Instant.now();

            localization = ShopKitProvider.getService(Localization.class);
            applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
            customerInformation = ShopKitProvider.getService(CustomerInformation.class);
            mClientManager = MDCSClientManager.getInstance();
            mConnectionDelegate = new ConnectionDelegateImpl();
            mMetricsHelper = mObjectCreator.buildMetricsHelper();
            mNotifyThreadPool = Executors.newSingleThreadExecutor();

            initTopicRequestCache();
            mConnectionManager = mObjectCreator.buildConnectionManager(mConnectionDelegate,
                    mGroupTopicRequestCache, mPersonalTopicRequestCache);
            localization.registerMarketplaceSwitchListener(this);
            registerNetworkMonitor();

            // Records the elapsed milliseconds; for example a start at 1000 ms and an end at 1025
            // ms records 25.
            mMetricsHelper.recordDgDurationMetric("mdcs_initialization_latency",
                    Instant.now().toEpochMilli() - startInitTime.toEpochMilli());

            // Set only after every step succeeds, so if a step throws, a later call repeats the
            // whole setup.
            isInitialized = true;
        }
    }

    /**
     * Both caches share the metrics helper, so this must run after buildMetricsHelper; each cache
     * gets its own name string.
     */
    private void initTopicRequestCache() {
        DebugUtil.Log.i(TAG, "initTopicRequestCache");
        mGroupTopicRequestCache = new TopicRequestCache("Core:MDCS:GroupTopicRequest", mMetricsHelper);
        mPersonalTopicRequestCache = new TopicRequestCache("Core:MDCS:PersonalTopicRequest", mMetricsHelper);
        // personal topic requests are dropped when no user is signed in
        if (!customerInformation.isSignedIn()) {
            mPersonalTopicRequestCache.clear();
        }
    }

    /**
     * Same sequence as connectAfterStartup, plus a counter keyed by the connection status code
     * seen on return to foreground, recorded before any connect attempt changes it.
     */
    void connectWhenEnterForeground() {
        DebugUtil.Log.i(TAG, "connectWhenEnterForeground");
        isForeground = true;
        isInConnectWhenEnterForeground = true;
        initialize();
        notifyCachedTopicRequests();
        mMetricsHelper.recordDgCounterMetric(
                String.format("connection_status_on_enter_foreground/%d",
                        mConnectionManager.getConnectStatus().getConnectStatusCode()));
        startConnect(ConnectType.NORMAL_CONNECT, ConnectionCondition.BACKGROUND_TO_FOREGROUND);
        isInConnectWhenEnterForeground = false;
    }

    /**
     * The foreground flag is cleared even when uninitialized, so later notifications are
     * suppressed either way. Only the reconnect is cancelled here; stop is not called, so an open
     * connection is left as it is.
     */
    void silence() {
        DebugUtil.Log.i(TAG, "on silence");
        isForeground = false;

        if (!isInitialized) {
            DebugUtil.Log.i(TAG, "MDCS has not been initialized");
            return;
        }

        DebugUtil.Log.i(TAG, "stop network monitor");
        if (mNetworkMonitor != null) {
            mNetworkMonitor.stop();
            mNetworkMonitor = null;
        }
        DebugUtil.Log.i(TAG, "cancel reconnect");
        if (mConnectionManager != null) {
            mConnectionManager.stopReconnect();
        }
    }

    /**
     * FORCE_CONNECT always reaches connect; NORMAL_CONNECT does so only when the status is
     * CONNECT_STATUS_IDLE. For example, a NORMAL_CONNECT while connected logs and returns without
     * recording any metric.
     */
    void startConnect(ConnectType connectType, ConnectionCondition connectionCondition) {
        if(mNetworkMonitor == null) {
            registerNetworkMonitor();
        }
        if (connectType != ConnectType.FORCE_CONNECT &&
                mConnectionManager.getConnectStatus() != ConnectStatus.CONNECT_STATUS_IDLE) {
            DebugUtil.Log.i(TAG, String.format("Connect status=%s, connectType=%s, will not force connect",
                    mConnectionManager.getConnectStatus(), connectType));
            return;
        }
        // Counters are keyed by condition code and by app state; a foreground connect records
        // connect_with_app_state/1.
        mMetricsHelper.recordDgCounterMetric(
                String.format("connection_condition/%d", connectionCondition.getConnectionConditionCode()));
        mMetricsHelper.recordDgCounterMetric(
                String.format("connect_with_app_state/%d", isForeground ? 1 : 0));
        // Stamped just before connect so onConnected can measure the time from here to the
        // connected callback.
        startConnectTime = Instant.now();
        mConnectionManager.connect(connectionCondition, connectType);
    }

    /**
     * Builds a new monitor on every call and registers this object as its observer with the
     * application context. Within initialize the monitor is set before startConnect runs, so
     * startConnect does not register a second one.
     */
    private void registerNetworkMonitor() {
        DebugUtil.Log.i(TAG, "registerNetworkMonitor");
        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        Context context = contextService.getAppContext();
        mNetworkMonitor = mObjectCreator.buildNetworkMonitor();
        mNetworkMonitor.register(context, this);
    }

    /**
     * Events before startup completes are ignored; connectAfterStartup covers that first connect.
     * A disabled lever stops the connection inside shouldEnableMDCS.
     */
    void onEnterForeground() {
        if (!ShopKitProvider.getService(ApplicationInformation.class).isAppStartUpComplete()) {
            DebugUtil.Log.i(TAG, "not finish app startup, ignore");
            return;
        }
        if (!shouldEnableMDCS()) {
            return;
        }
        connectWhenEnterForeground();
    }

    /**
     * Same gating as onEnterForeground, then moves into the silenced state.
     */
    void onEnterBackground() {
        if (!ShopKitProvider.getService(ApplicationInformation.class).isAppStartUpComplete()) {
            DebugUtil.Log.i(TAG, "not finish app startup, ignore");
            return;
        }
        if (!shouldEnableMDCS()) {
            return;
        }
        silence();
    }

    /**
     * Intentionally empty; all work happens once the switch has finished.
     */
    @Override
    public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace,
                                       Locale newLocale, Intent launchIntentForNewMarketplace) {

    }

    /**
     * A switch between marketplaces that map to different server regions forces a reconnect to the
     * new region. Otherwise the same connection is kept and only the client metadata is updated.
     */
    @Override
    public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace,
                                      Locale newLocale, Intent launchIntentForNewMarketplace) {
        DebugUtil.Log.i(TAG, "Marketplace is switched");
        if (!shouldEnableMDCS()) {
            return;
        }

        initialize();
        if (!HostHelper.getServerRegionByMarketplace(oldMarketplace.getDesignator())
                .equals(HostHelper.getServerRegionByMarketplace(newMarketplace.getDesignator()))) {
            startConnect(ConnectType.FORCE_CONNECT, ConnectionCondition.MARKET_PLACE_CHANGE);
        } else {
            mConnectionManager.updateClientMetadata();
        }
    }

    /**
     * Skipped while a startup or enter-foreground connect holds its flag; otherwise a
     * NORMAL_CONNECT, which does nothing unless the status is idle.
     */
    @Override
    public void onNetworkAvailable() {
        DebugUtil.Log.i(TAG, "onNetworkAvailable");
        if (!shouldEnableMDCS()) {
            return;
        }
        if (!isInConnectAfterStartup && !isInConnectWhenEnterForeground) {
            startConnect(ConnectType.NORMAL_CONNECT, ConnectionCondition.NETWORK_STATUS_CHANGE);
        } else {
            DebugUtil.Log.i(TAG, "connection is started, ignore");
        }
    }

    /**
     * No lever or initialization check is needed, because stopConnection tolerates an absent
     * connection manager.
     */
    @Override
    public void onNetworkLost() {
        DebugUtil.Log.i(TAG, "onNetworkLost");
        stopConnection();
    }

    /**
     * The personal cache is cleared before the lever check, so personal data from the old sign-in
     * state is dropped even when MDCS is disabled. Then the connection is stopped and forced open
     * again with the new identity.
     */
    void onUserAuthenticationStatusChanged() {
        DebugUtil.Log.i(TAG, "onUserAuthenticationStatusChanged");
        if (!ShopKitProvider.getService(ApplicationInformation.class).isAppStartUpComplete()) {
            DebugUtil.Log.i(TAG, "not finish app startup, ignore");
            return;
        }
        cleanUpForAuthenticationStatusChanged();
        if (!shouldEnableMDCS()) {
            return;
        }
        initialize();
        stopConnection();
        startConnect(ConnectType.FORCE_CONNECT, ConnectionCondition.AUTH_STATUS_CHANGE);
    }

    /**
     * The null check covers calls made before initialize has created the caches.
     */
    void cleanUpForAuthenticationStatusChanged() {
        if (mPersonalTopicRequestCache != null) {
            mPersonalTopicRequestCache.clear();
        }
    }

    /**
     * Calls {@link ConnectionManager#stop()} on current running {@link ConnectionManager}
     */
    void stopConnection() {
        // The null check lets this run before initialize, for example from onNetworkLost or from a
        // lever check on a fresh instance.
        if (mConnectionManager != null) {
            DebugUtil.Log.i(TAG, "stopConnection");
            mConnectionManager.stop();
        }
    }

    /**
     * Check if MDCS should run by checking if the feature is enabled through emergency levers.
     *
     * @return true if the feature should run and false otherwise.
     */
    private boolean shouldEnableMDCS() {
        // Not a pure check: each time the lever says no, the connection is stopped and, if runtime
        // config is enabled, every client gets onError.
        if (!MDCSEmergencyLever.getInstance().shouldStartMDCSService()) {
            DebugUtil.Log.i(TAG, "should not start MDCS, clean up");
            stopConnection();
            if(MDCSEmergencyLever.getInstance().shouldEnableRuntimeConfig()) {
                notifyOnErrorMessage();
            }
            return false;
        }
        return true;
    }

    /**
     * Calls onError on every registered {@link MDCSClient}.
     */
    void notifyOnErrorMessage() {
        // Uses the manager singleton and a freshly built metrics helper instead of the instance
        // fields, so it works before initialize. Each client's exception is caught, so one failing
        // client does not stop the rest from being told.
        for (MDCSClient mdcsClient : MDCSClientManager.getInstance().getClients()) {
            try {
                mdcsClient.onError();
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "get exception when notify onError", e);
                ObjectCreator.getInstance().buildMetricsHelper()
                        .recordDgCounterMetric("notify_on_error_exception");
            }
        }
    }

    /**
     * notify cached topic requests for all registered {@link MDCSClient}.
     * if there is any non-targeted topic request, should not notify.
     */
    private void notifyCachedTopicRequests() {
        // Group requests are replayed before personal ones; each goes through all of
        // notifyTopicRequest's checks, so in background or without clients nothing is delivered.
        List<MDCSTopicRequest> groupCachedTopicRequests = mGroupTopicRequestCache.getNotNotifiedTopicRequests();
        DebugUtil.Log.i(TAG, "not notified group topic requests: " + groupCachedTopicRequests.size());
        for (MDCSTopicRequest mdcsTopicRequest : groupCachedTopicRequests) {
            notifyTopicRequest(mdcsTopicRequest);
        }

        List<MDCSTopicRequest> personalCachedTopicRequests = mPersonalTopicRequestCache.getNotNotifiedTopicRequests();
        DebugUtil.Log.i(TAG, "not notified personal topic requests: " + personalCachedTopicRequests.size());
        for (MDCSTopicRequest mdcsTopicRequest : personalCachedTopicRequests) {
            notifyTopicRequest(mdcsTopicRequest);
        }
    }


    /**
     * Notifies a specific topic requests to any registered {@link MDCSClient}.
     * Notification will only be done when TR is targeted, and when TR's topic id
     * has registered {@link MDCSClient}.
     * The notification will be added to notification thread pool and done all on background thread.
     * @param mdcsTopicRequest a {@link MDCSTopicRequest}
     */
    void notifyTopicRequest(MDCSTopicRequest mdcsTopicRequest) {
        // Holds this object's monitor only while checking and submitting; delivery itself runs
        // later on the executor thread.
        synchronized (this) {
            if (!isForeground) {
                DebugUtil.Log.i(TAG, "not in foreground, should not do notification");
                return;
            }

            if (!mdcsTopicRequest.isTargeted()) {
                DebugUtil.Log.i(TAG, "not targeted topic request, will not notify topicRequestId="
                        + mdcsTopicRequest.getTopicRequestId());
                mMetricsHelper.recordDgCounterMetric(
                        generateTopicRequestMetricName("not_notify_topic_request/%d/%d/%d", mdcsTopicRequest));
                return;
            }

            // Captured for the task below. When no client is registered the method returns before
            // marking the request notified, so it stays pending for a later replay.
            Collection<MDCSClient> clientsForTopic = mClientManager.getClientsForTopic(mdcsTopicRequest.getTopicId());
            if (clientsForTopic.isEmpty()) {
                DebugUtil.Log.i(TAG, String.format("MDCSClient for topic %d is empty", mdcsTopicRequest.getTopicId()));
                return;
            }

            if (mNotifyThreadPool == null || mNotifyThreadPool.isTerminated()) {
                DebugUtil.Log.i(TAG, "notify thread pool not ready, create");
                mNotifyThreadPool = Executors.newSingleThreadExecutor();
                mMetricsHelper.recordDgCounterMetric("notify_thread_pool_not_ready");
            }

            // The task runs after this method returns. isForeground is read again by the metric
            // names when it runs, so those names reflect the state at delivery time.
            mNotifyThreadPool.submit(() -> {
                for (MDCSClient mdcsClient : clientsForTopic) {
                    try {
                        boolean notifyResult = mdcsClient.onTopicData(mdcsTopicRequest.toClientTopicData());
                        DebugUtil.Log.i(TAG, String.format("notify topicId %d, topicRequestId %s, notify result %b",
                                mdcsTopicRequest.getTopicId(), mdcsTopicRequest.getTopicRequestId(), notifyResult));
                        if (notifyResult) {
                            mMetricsHelper.recordDgCounterMetric(
                                    generateTopicRequestMetricName("notify_topic_request_success/%d/%d/%d",
                                            mdcsTopicRequest)
                            );
                        } else {
                            mMetricsHelper.recordDgCounterMetric(
                                    generateTopicRequestMetricName("notify_topic_request_failure/%d/%d/%d",
                                            mdcsTopicRequest)
                            );
                        }
                    } catch (Exception e) {
                        DebugUtil.Log.w(TAG, "get exception when notify topic " + mdcsTopicRequest.getTopicId(), e);
                        mMetricsHelper.recordDgCounterMetric(
                                generateTopicRequestMetricName("notify_topic_request_exception/%d/%d/%d",
                                        mdcsTopicRequest)
                        );
                    }
                }
                // Set after every client has been tried, whatever the results or exceptions. The
                // request is then cached again in the cache for its type, so the cache entry
                // carries the notified flag.
                mdcsTopicRequest.setNotified(true);
                if (mdcsTopicRequest.getTopicType() == TopicRequest.TopicType.GROUP) {
                    mGroupTopicRequestCache.cacheTopicRequest(mdcsTopicRequest);
                } else {
                    mPersonalTopicRequestCache.cacheTopicRequest(mdcsTopicRequest);
                }
            });
        }
    }

    /**
     * Fills three %d slots: topic id, 1 or 0 for on-connect push, and 1 or 0 for foreground. For
     * example, topic 7 pushed on connect while in foreground gives receive/7/1/1.
     */
    private String generateTopicRequestMetricName(String pattern, TopicRequest tr) {
        return String.format(pattern, tr.getTopicId(), tr.isOnConnectPush() ? 1 : 0, isForeground ? 1 : 0);
    }

    /**
     * An inner class, so it reads and writes the outer fields, including the timing instants and
     * caches.
     */
    class ConnectionDelegateImpl implements ConnectionDelegate {
        @Override
        public void onConnected() {
            connectedTime = Instant.now();
            // For example, startConnect at 5000 ms and onConnected at 5300 ms records 300 under
            // mdcs_connect_latency, and also under mdcs_connect_latency/1 if this is the first
            // connect.
            long connectClientLatency = connectedTime.toEpochMilli() - startConnectTime.toEpochMilli();
            mMetricsHelper.recordDgDurationMetric("mdcs_connect_latency", connectClientLatency);
            mMetricsHelper.recordDgDurationMetric(
                    String.format("mdcs_connect_latency/%d", firstConnectDone ? 0 : 1),
                    connectClientLatency);
            mMetricsHelper.recordDgCounterMetric(
                    String.format("connected_with_app_state/%d", isForeground ? 1 : 0));
            if (!firstConnectDone) {
                firstConnectDone = true;
            }

            DebugUtil.Log.i(TAG, "onConnected");
            // Each client's exception is caught and counted, so the rest are still told.
            for (MDCSClient mdcsClient : mClientManager.getClients()) {
                try {
                    mdcsClient.onConnected();
                } catch (Exception e) {
                    DebugUtil.Log.w(TAG, "get exception when notify onConnected", e);
                    mMetricsHelper.recordDgCounterMetric("notify_on_connected_exception");
                }
            }
        }

        @Override
        public void onDisconnected() {
            DebugUtil.Log.i(TAG, "onDisconnected");
            // The duration is measured from the last onConnected. If none happened, it is measured
            // from construction. The name records app state and whether the device currently has a
            // network.
            mMetricsHelper.recordDgDurationMetric(
                    String.format("connection_duration/%d/%d",
                            isForeground ? 1 : 0,
                            NetworkMonitor.hasNetwork(ShopKitProvider.getService(ContextService.class)
                                    .getAppContext())
                                    ? 1 : 0),
                    Instant.now().toEpochMilli() - connectedTime.toEpochMilli());
        }

        @Override
        public void onError() {
            DebugUtil.Log.i(TAG, "onError");
            notifyOnErrorMessage();
        }

        @Override
        public void onMessage(String inboundMessage) {
            // A null result means the message could not be parsed. Otherwise the data type string
            // picks the handler, and any other type is counted as invalid.
            DataSyncRequest request = DataSyncRequest.fromJsonString(inboundMessage);
            if (request == null) {
                mMetricsHelper.recordDgCounterMetric("receive_invalid_message");
                DebugUtil.Log.e(TAG, "onMessage convert inbound message error");
                return;
            }
            if (request.getDataType().equals(DataSyncRequest.Types.TOPIC_CHANGE.typeName())) {
                handleTopicRequests(request);
            } else if (request.getDataType().equals(DataSyncRequest.Types.METADATA_CHANGE_RESPONSE.typeName())) {
                handleClientMetadataChangeResponse(request);
            } else {
                mMetricsHelper.recordDgCounterMetric("receive_invalid_message");
                DebugUtil.Log.e(TAG, "onMessage Unknown message received.");
            }
        }

        private void handleClientMetadataChangeResponse(DataSyncRequest request) {
            try {
                // getInt throws JSONException when code is missing or not a number, which is
                // counted apart from a non-200 code.
                int code = request.getData().getInt("code");
                if (code != 200) {
                    mMetricsHelper.recordOpCounterMetric("update_metadata_response_error");
                    DebugUtil.Log.e(TAG, "ClientMetadataChange Failed.");
                }
            } catch (JSONException e) {
                mMetricsHelper.recordOpCounterMetric("update_metadata_response_convert_error");
                DebugUtil.Log.e(TAG, "onMessage get clientMetadataResponse error");
            }
        }

        /**
         * Each entry is handled on its own: a null parse or a JSONException skips only that entry.
         * The ack list is sent once after the loop, even when it is empty.
         */
        private void handleTopicRequests(DataSyncRequest request) {
            JSONArray trJSONArray = request.getDataArray();

            if (trJSONArray == null) {
                mMetricsHelper.recordDgCounterMetric("topic_request_convert_error");
                DebugUtil.Log.e(TAG, "onMessage: No topic requests found");
                return;
            }

            List<MDCSTopicRequest> needAckTopicRequests = new ArrayList<>();
            for (int i = 0; i < trJSONArray.length(); i++) {
                try {
                    if (trJSONArray.getJSONObject(i) != null) {
                        MDCSTopicRequest mdcsTopicRequest = MDCSTopicRequest.fromJSONObject(trJSONArray.getJSONObject(i));
                        // Continuing here skips only this entry, and the loop goes on with the
                        // next one.
                        if (mdcsTopicRequest == null) {
                            mMetricsHelper.recordDgCounterMetric("topic_request_convert_error");
                            DebugUtil.Log.i(TAG, "onMessage without valid topic requests");
                            continue;
                        }
                        mMetricsHelper.recordDgCounterMetric(
                                generateTopicRequestMetricName("receive/%d/%d/%d", mdcsTopicRequest));
                        // Uses the message-level timestamp, so every entry in one message shares
                        // it. A negative value means the sender's clock is ahead. For example,
                        // -1000 ms is recorded as 1000 under the negative_ metric name.
                        long sendReceiveLatency = Instant.now().toEpochMilli() - request.getTimestamp();
                        if (sendReceiveLatency >= 0) {
                            mMetricsHelper.recordDgDurationMetric(
                                    generateTopicRequestMetricName("topic_sending_receive_latency/%d/%d/%d",
                                            mdcsTopicRequest),
                                    sendReceiveLatency);
                        } else {
                            mMetricsHelper.recordDgDurationMetric(
                                    generateTopicRequestMetricName("negative_topic_sending_receive_latency/%d/%d/%d",
                                            mdcsTopicRequest),
                                    Math.abs(sendReceiveLatency));
                        }
                        // On-connect pushes also get latencies from the connect attempt and from
                        // the connected callback, using the shared instants.
                        if (mdcsTopicRequest.isOnConnectPush()) {
                            mMetricsHelper.recordDgDurationMetric(
                                    generateTopicRequestMetricName("topic_sending_connect_to_receive_latency/%d/%d/%d",
                                            mdcsTopicRequest),
                                    Instant.now().toEpochMilli() - startConnectTime.toEpochMilli());
                            mMetricsHelper.recordDgDurationMetric(
                                    generateTopicRequestMetricName("topic_sending_connected_to_receive_latency/%d/%d/%d",
                                            mdcsTopicRequest),
                                    Instant.now().toEpochMilli() - connectedTime.toEpochMilli());
                        }
                        // Chosen for ack before the expiry, duplicate and targeting checks, so an
                        // entry with one of these topic ids is acked even if it is then dropped.
                        if (NEED_ACK_TOPIC_IDS.contains(mdcsTopicRequest.getTopicId())) {
                            needAckTopicRequests.add(mdcsTopicRequest);
                        }
                        if (mdcsTopicRequest.getTopicType() == TopicRequest.TopicType.GROUP) {
                            handleTopicRequest(mGroupTopicRequestCache, mdcsTopicRequest);
                        } else {
                            handleTopicRequest(mPersonalTopicRequestCache, mdcsTopicRequest);
                        }
                    }
                } catch (JSONException e) {
                   mMetricsHelper.recordDgCounterMetric("topic_request_convert_error");
                    DebugUtil.Log.e(TAG, "onMessage get topic request error");
                }
            }
            mConnectionManager.sendTopicRequestsACK(needAckTopicRequests);
        }

        /**
         * Order of checks: set the client-side expiry, drop expired, drop duplicates by request
         * id, drop untargeted, then cache and notify. Caching comes before notifying, so a request
         * dropped because the app is in background stays cached for the next foreground replay.
         */
        private void handleTopicRequest(TopicRequestCache cache, MDCSTopicRequest mdcsTopicRequest) {
            if (MDCSEmergencyLever.getInstance().shouldEnableClientSideTTL() &&
                    mdcsTopicRequest.getRevisedTTL() != null) {
                // Adds the revised TTL to the current epoch second, so the TTL is taken as
                // seconds. For example, a TTL of 60 at second 1000 gives 1060.
                mdcsTopicRequest.setClientSideExpiredTime(Instant.now().getEpochSecond() + mdcsTopicRequest.getRevisedTTL());
                DebugUtil.Log.i(TAG, String.format("setClientSideExpiredTime for topicRequest %s, server side expiredTime %d, client side expiredTime %d",
                        mdcsTopicRequest.getTopicRequestId(),
                        mdcsTopicRequest.getExpiredTime(),
                        mdcsTopicRequest.getClientSideExpiredTime()));
            }
            if (mdcsTopicRequest.isExpired()) {
                DebugUtil.Log.i(TAG, "expired topic request, topicRequestId=" + mdcsTopicRequest.getTopicRequestId());
                mMetricsHelper.recordDgCounterMetric(
                        generateTopicRequestMetricName("expired_topic_requests/%d/%d/%d", mdcsTopicRequest));
                return;
            }
            if (cache.isTopicRequestExists(mdcsTopicRequest.getTopicRequestId())) {
                DebugUtil.Log.i(TAG, "existed topic request, topicRequestId=" + mdcsTopicRequest.getTopicRequestId());
                mMetricsHelper.recordDgCounterMetric(
                        generateTopicRequestMetricName("duplicated_topic_requests/%d/%d/%d", mdcsTopicRequest));
                return;
            }
            if (!mdcsTopicRequest.isTargeted()) {
                DebugUtil.Log.i(TAG, "not targeted topic request, will not cache, topicRequestId=" +
                        mdcsTopicRequest.getTopicRequestId());
                mMetricsHelper.recordDgCounterMetric(
                        generateTopicRequestMetricName("receive_not_targeted_topic_requests/%d/%d/%d", mdcsTopicRequest));
                return;
            }
            cache.cacheTopicRequest(mdcsTopicRequest);
            mMetricsHelper.recordDgCounterMetric(
                    generateTopicRequestMetricName("cache_topic_request/%d/%d/%d", mdcsTopicRequest));
            notifyTopicRequest(mdcsTopicRequest);
        }
    }

    /**
     * Backed by a holder class, so the instance is created on the first call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static MDCSServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final MDCSServiceImpl INSTANCE = new MDCSServiceImpl();
    }

}
