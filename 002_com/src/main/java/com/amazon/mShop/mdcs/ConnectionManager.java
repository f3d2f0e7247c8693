/*
 * Keeps one OkHttp WebSocket open to a server chosen by marketplace, and reports its state to a
 * ConnectionDelegate. connect builds headers from fresh device metadata and from topic requests
 * not yet reported, then opens the socket. The SocketListener callbacks move the shared status
 * from connecting to connected, or back to idle. Status changes, socket swaps and timer changes
 * happen while holding this object's monitor, and the callbacks check that their socket is still
 * the current one, so late events from replaced sockets are ignored. A close or failure goes
 * through handleClose and reconnect, which schedule a retry on a Timer with a growing delay unless
 * the app is in background or the lever disables the service.
 */
package com.amazon.mShop.mdcs;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.mdcs.model.ConnectionCondition;
import com.amazon.mShop.mdcs.model.DataSyncRequest;
import com.amazon.mShop.mdcs.model.DeviceMetadata;
import com.amazon.mShop.mdcs.model.MDCSTopicRequest;
import com.amazon.mShop.mdcs.model.TopicRequestHeaderItem;
import com.amazon.mShop.mdcs.utils.HostHelper;
import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;
import com.amazon.mShop.mdcs.utils.MDCSObjectMapper;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.mdcs.utils.NetworkMonitor;
import com.amazon.mShop.mdcs.utils.ObjectCreator;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.storageservice.api.StorageInstance;
import com.amazon.mshop.storageservice.api.StorageService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.customerinformation.api.CustomerInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Strings;
import com.google.gson.Gson;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to manage MDCS websocket connection
 */
public class ConnectionManager {

    private static final String TAG = "MDCS" + ConnectionManager.class.getSimpleName();
    /**
     * Receives onConnected, onDisconnected, onMessage and onError. Each call to it is wrapped, so
     * an exception it throws is logged and counted instead of escaping into socket or timer
     * threads.
     */
    private final ConnectionDelegate mConnectDelegate;
    private ObjectCreator mObjectCreator = ObjectCreator.getInstance();
    /**
     * Device id cached by the first getDeviceUUID call; later calls return it without touching
     * storage.
     */
    private volatile String mDeviceUUID;
    /**
     * The socket this manager currently owns, or null. Callbacks compare their socket against this
     * field to drop events from sockets that were replaced or torn down.
     */
    private WebSocket mWebSocket;
    /**
     * One listener instance serves every socket this manager creates, which is why each callback
     * checks identity against mWebSocket.
     */
    final WebSocketListener mSocketListener = new SocketListener();
    /**
     * Condition of the latest connect attempt. Retries, metadata updates and ACKs reuse it, and
     * its code becomes a suffix on the latency and retry metrics.
     */
    private volatile ConnectionCondition mConnectionCondition = ConnectionCondition.OTHERS;
    /**
     * Retry attempts since the last successful open or the last connect that was not a retry. It
     * selects the backoff delay and only the retry timer task increments it.
     */
    private AtomicInteger mRetryTimes = new AtomicInteger(0);
    /**
     * Goes from IDLE to CONNECTING in connect, to CONNECTED on a 101 open, and back to IDLE on
     * close, failure, stop or a failed socket creation. reconnect schedules work only while it is
     * IDLE.
     */
    private volatile ConnectStatus mConnectStatus;
    /**
     * Pending retry timer, or null. At most one is kept, because reconnect and stopReconnect
     * cancel any existing timer before replacing or clearing it.
     */
    private Timer mTimer;
    /**
     * Set by stopReconnect to suppress new retries, and cleared by any connect that is not a
     * RECONNECT.
     */
    private volatile boolean inBackground;
    /**
     * Reset at every connect that passes the network check, so onOpen can measure connect latency
     * in milliseconds.
     */
    private Instant startConnectTime = Instant.now();
    private final MetricsHelper mMetricsHelper;
    /**
     * Supply topic requests for the Personal-Topic-Requests and Group-Topic-Requests headers.
     * onOpen marks the sent requests as reported in these same caches.
     */
    private TopicRequestCache mPersonalTopicRequestCache;
    private TopicRequestCache mGroupTopicRequestCache;

    /**
     * Handles events for sockets created by newWebSocketWithHeaders. OkHttp invokes these on its
     * own threads, so any manager state they change is changed inside
     * synchronized(ConnectionManager.this).
     */
    private class SocketListener extends WebSocketListener {
        /*
         * When overriding the following websocket callbacks, we should call corresponding super.xxx as well, also need check if
         * the current websocket is still the mWebSocket inside connectionManager amidst mutex
         * */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (webSocket == null || response == null) {
                DebugUtil.Log.e(TAG, "onOpen: null webSocket or response");
                return;
            }
            super.onOpen(webSocket, response);
            DebugUtil.Log.i(TAG, "onOpen response=" + response + ", webSocket=" + webSocket);

            // A socket that opens after being replaced, for example after a forced connect swapped
            // in a newer one, is cancelled and closed so it does not stay open alongside the
            // current socket.
            synchronized (ConnectionManager.this) {
                if (webSocket != ConnectionManager.this.mWebSocket) {
                    webSocketCancel(webSocket);
                    webSocketClose(webSocket);
                    return;
                }

                // HTTP 101 Switching Protocols marks a completed WebSocket upgrade. Any other code
                // drops back to idle and schedules a retry, and that retry's connect closes the
                // socket still held in mWebSocket.
                int code = response.code();
                if (code == 101) {
                    // Example: a connect started at 1,000 ms that opens at 1,450 ms records 450
                    // under both the plain latency key and the key suffixed with the condition
                    // code.
                    long duration = Instant.now().toEpochMilli() - startConnectTime.toEpochMilli();
                    mMetricsHelper.recordDgDurationMetric("mdcs_success_connect_latency", duration);
                    mMetricsHelper.recordDgDurationMetric(String.format("mdcs_success_connect_latency/%d", mConnectionCondition.getConnectionConditionCode()), duration);
                    // update reported topic requests
                    Request request = webSocket.request();
                    // Reads back the headers actually sent on this socket, so exactly the topic
                    // requests that went out get marked as reported.
                    // getNotReportedMDCSTopicRequests then leaves them out of later connect
                    // headers.
                    if (request != null) {
                        String personalTopicRequests = request.header("Personal-Topic-Requests");
                        recordReportedTopicRequests(personalTopicRequests, mPersonalTopicRequestCache);
                        String groupTopicRequests = request.header("Group-Topic-Requests");
                        recordReportedTopicRequests(groupTopicRequests, mGroupTopicRequestCache);
                    }
                    // Records how many retries this success needed before the counter is reset; a
                    // success on the third retry reports 3.
                    mMetricsHelper.recordDgCounterMetric(String.format("retry_success_connection/%d", mConnectionCondition.getConnectionConditionCode()), mRetryTimes.intValue());
                    mRetryTimes = new AtomicInteger(0);
                    mConnectStatus = ConnectStatus.CONNECT_STATUS_CONNECTED;
                    notifyConnectedStatus(true, String.valueOf(response.code()));
                } else {
                    mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
                    reconnect();
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (webSocket == null || text == null) {
                DebugUtil.Log.e(TAG, "onMessage: null webSocket or text");
                return;
            }
            super.onMessage(webSocket, text);
            DebugUtil.Log.i(TAG, "onMessage text=" + text + ", webSocket=" + webSocket);

            // Only the identity check holds the lock. The delegate runs outside the monitor, so
            // other threads can connect, stop or send while it handles the text.
            synchronized (ConnectionManager.this) {
                if (webSocket != ConnectionManager.this.mWebSocket) {
                    return;
                }
            }
            try {
                mConnectDelegate.onMessage(text);
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, "Get exception invoking onMessage", e);
                mMetricsHelper.recordDgCounterMetric("delegate_on_message_exception");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (webSocket == null || bytes == null) {
                DebugUtil.Log.e(TAG, "onMessage: null webSocket or bytes");
                return;
            }
            super.onMessage(webSocket, bytes);
            // Binary frames are only logged; nothing is forwarded to the delegate.
            DebugUtil.Log.e(TAG, "unexpected byteString message received. The size of bytes=" + bytes.size() + ", webSocket=" + webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            if (webSocket == null) {
                DebugUtil.Log.e(TAG, "onMessage: null webSocket");
                return;
            }
            if (reason == null) {
                reason = "Not available";
            }
            super.onClosing(webSocket, code, reason);
            DebugUtil.Log.i(TAG, "onClosing code=" + code + ", reason=" + reason + ", webSocket=" + webSocket);

            // Only the current socket triggers a disconnect notice and handleClose. A socket
            // already detached by stop or by a forced connect does not start a reconnect.
            synchronized (ConnectionManager.this) {
                if (webSocket == mWebSocket) {
                    // onDisconnected is reported only if the socket had reached CONNECTED, which
                    // keeps it paired with an earlier onConnected.
                    if (mConnectStatus == ConnectStatus.CONNECT_STATUS_CONNECTED) {
                        notifyConnectedStatus(false, String.valueOf(code));
                    }
                    handleClose();
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (webSocket == null) {
                DebugUtil.Log.e(TAG, "onMessage: null webSocket or bytes");
                return;
            }
            if (reason == null) {
                reason = "Not available";
            }
            // Only logs; state changes for the current socket are handled in onClosing and
            // onFailure.
            super.onClosed(webSocket, code, reason);
            DebugUtil.Log.i(TAG, "onClosed code=" + code + ", reason=" + reason + ", webSocket=" + webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (webSocket == null || t == null) {
                DebugUtil.Log.e(TAG, "onMessage: null webSocket or throwable");
                return;
            }
            super.onFailure(webSocket, t, response);
            DebugUtil.Log.i(TAG, "onFailure t=" + t + ", response=" + response + ", webSocket=" + webSocket);

            // Metrics are keyed by network availability (1 or 0) and by the HTTP code, which is 0
            // when there is no response. A 403 with network up counts error/1 and error/1/403.
            Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            String code = (response == null) ? "0" : String.valueOf(response.code());
            String available = NetworkMonitor.hasNetwork(context) ? "1" : "0";

            mMetricsHelper.recordDgCounterMetric(String.format("error/%s", available));
            mMetricsHelper.recordDgCounterMetric(String.format("error/%s/%s", available, code));

            // Same current-socket check as onClosing, so failures of replaced sockets neither
            // notify the delegate nor schedule a retry.
            synchronized (ConnectionManager.this) {
                if (webSocket == mWebSocket) {
                    if (mConnectStatus == ConnectStatus.CONNECT_STATUS_CONNECTED) {
                        notifyConnectedStatus(false, code);
                    }
                    handleClose();
                }
            }
        }
    }

    /**
     * Status starts IDLE. The listener's reported-count updates are written into the two caches
     * passed here.
     */
    public ConnectionManager(ConnectionDelegate delegate, TopicRequestCache groupTopicRequestCache, TopicRequestCache personalTopicRequestCache) {
        this.mConnectDelegate = delegate;
        mGroupTopicRequestCache = groupTopicRequestCache;
        mPersonalTopicRequestCache = personalTopicRequestCache;
        mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
        mMetricsHelper = mObjectCreator.buildMetricsHelper();
    }

    void connect(ConnectionCondition condition, ConnectType connectType) {
        if (!NetworkMonitor.hasNetwork(ShopKitProvider.getService(ContextService.class).getAppContext())) {
            DebugUtil.Log.i(TAG, "No network, abort connect()");
            return;
        }

        synchronized (this) {
            DebugUtil.Log.i(TAG, "Connect status=" + mConnectStatus + ", connectType=" + connectType);
            startConnectTime = Instant.now();
            // A retry keeps its count, so getRetryInterval keeps growing. Every other connect type
            // starts a fresh backoff and leaves background mode.
            if (connectType != ConnectType.RECONNECT) {
                mRetryTimes = new AtomicInteger(0);
                inBackground = false;
            }

            // Non-forced connects proceed only from IDLE, so they are ignored while CONNECTING or
            // CONNECTED. FORCE_CONNECT proceeds in any state.
            if (connectType != ConnectType.FORCE_CONNECT) {
                if (mConnectStatus != ConnectStatus.CONNECT_STATUS_IDLE) {
                    DebugUtil.Log.i(TAG, "Connect status is not idle, will not force connect");
                    return;
                }
            }

            // A forced connect tears down the previous socket and, if it had been reported
            // connected, reports a disconnect with the normal closure code 1000 before opening a
            // new one.
            if (mWebSocket != null) {
                webSocketClose(mWebSocket);
                // Clearing the field before the new socket exists makes later callbacks from the
                // old socket fail their identity check.
                mWebSocket = null;
                boolean wasConnected = mConnectStatus == ConnectStatus.CONNECT_STATUS_CONNECTED;
                mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
                if (wasConnected) {
                    notifyConnectedStatus(false, "1000");
                }
            }

            // The URL depends on the current marketplace designator and on the device id, both
            // read again on each attempt.
            String url = HostHelper.getServerHostByMarketplace(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator(), getDeviceUUID());
            mConnectionCondition = condition;
            // The status is set before the socket is created. A failed creation returns to idle
            // and schedules a retry.
            mConnectStatus = ConnectStatus.CONNECT_STATUS_CONNECTING;
            DebugUtil.Log.i(TAG, String.format("Try to connect with url %s, connectionCondition %s, connectionType %s", url, condition, connectType));
            mMetricsHelper.recordOpCounterMetric("connect");

            // OkHttp opens the socket asynchronously, and success or failure arrives later through
            // mSocketListener. Only a null result, from bad or oversized headers or from an
            // exception, is handled inline.
            mWebSocket = newWebSocketWithHeaders(url, condition);
            if (mWebSocket == null) {
                mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
                reconnect();
            }
        }
    }

    /**
     * Read without locking; the volatile field gives the latest written value, which can change
     * right after the read.
     */
    ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }

    /**
     * Returns null when headers cannot be built, when they exceed 10240 bytes, or when socket
     * creation throws. connect treats null as a failed attempt and schedules a retry.
     */
    WebSocket newWebSocketWithHeaders(String url, ConnectionCondition condition) {
        Map<String, String> requestHeaders = constructConnectMessageHeaders(condition);
        if (requestHeaders == null) {
            DebugUtil.Log.e(TAG, "Failed to create connection, invalid requestHeader");
            return null;
        }

        DebugUtil.Log.i(TAG, "requestHeader keys = " + requestHeaders.keySet());
        OkHttpClient client = mObjectCreator.buildOkHttpClient(5, 5, 5, 2);
        try {
            Request request = buildRequestWithHeaders(url, requestHeaders);
            // The size limit covers header names and values together, so long topic request lists
            // can exceed it even with setTopicRequestListHeader's cap of 100 entries.
            if (request.headers().byteCount() > 10240L) {
                DebugUtil.Log.e(TAG, "WebSocket request header too large, will not create connection");
                mMetricsHelper.recordDgCounterMetric("websocket_request_header_too_large");
                return null;
            }
            return client.newWebSocket(request, mSocketListener);
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Get exception invoking WebSocket newWebSocket", e);
            mMetricsHelper.recordDgCounterMetric("websocket_create_error");
            return null;
        }
    }

    /**
     * addHeader appends rather than replaces, but a map holds each name only once, so each entry
     * is added once.
     */
    Request buildRequestWithHeaders(String url, Map<String, String> requestHeaders) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * Combines fresh device metadata, a fixed Client-Id and up to two topic request headers. A
     * metadata failure makes the whole result null.
     */
    Map<String, String> constructConnectMessageHeaders(ConnectionCondition condition) {
        JSONObject deviceMetadata = getFreshDeviceMetadataJSON(condition);
        if (deviceMetadata == null) {
            DebugUtil.Log.e(TAG, "failed to constructConnectMessageHeaders, invalid deviceMetadata");
            mMetricsHelper.recordDgCounterMetric("request_header_construct_error");
            return null;
        }

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Client-Metadata", deviceMetadata.toString());
        requestHeaders.put("Client-Id", "mdcs-1.0");
        setTopicRequestListHeader(requestHeaders);
        return requestHeaders;
    }

    /**
     * Reads marketplace, locale, app version and sign-in state again on every call, so connects
     * and metadata updates reflect current app state. Any exception yields null and a
     * generate_metadata_error count.
     */
    private JSONObject getFreshDeviceMetadataJSON(ConnectionCondition condition) {
        try {
            DeviceMetadata deviceMetadata = new DeviceMetadata();
            deviceMetadata.setDeviceId(getDeviceUUID());
            deviceMetadata.setMarketplace(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
            deviceMetadata.setLocale(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString());
            deviceMetadata.setAppVersion(ShopKitProvider.getService(ApplicationInformation.class).getVersionName());
            // The x cookie is included only for signed-in customers.
            if (ShopKitProvider.getService(CustomerInformation.class).isSignedIn()) {
                deviceMetadata.setXCookie(getXCookie());
            }
            // A null condition is reported with the OTHERS code.
            if (condition == null) {
                deviceMetadata.setConnectionCondition(ConnectionCondition.OTHERS.getConnectionConditionCode());
            } else {
                deviceMetadata.setConnectionCondition(condition.getConnectionConditionCode());
            }
            return deviceMetadata.toJSONObject();
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception generate device metadata", e);
            mMetricsHelper.recordDgCounterMetric("generate_metadata_error");
            return null;
        }
    }

    /**
     * Tries the cached field first, then the persistent store picked by the emergency lever, then
     * a random UUID; that last one is not written to storage here. The monitor makes concurrent
     * first callers share one id.
     */
    String getDeviceUUID() {
        synchronized (this) {
            if (mDeviceUUID != null) {
                return mDeviceUUID;
            }

            if (MDCSEmergencyLever.getInstance().shouldEnableStorageService()) {
                mDeviceUUID = getDeviceUUIDFromStorageService();
            } else {
                mDeviceUUID = getDeviceUUIDFromSharedPreferences();
            }
            if (mDeviceUUID == null) {
                mDeviceUUID = UUID.randomUUID().toString();
            }
            return mDeviceUUID;
        }
    }

    /**
     * Uses storage instance Core:MDCS:DeviceUUID with key deviceUUID. It returns null only when
     * the instance cannot be obtained. A failed read counts as missing, and a new UUID is returned
     * even if storing it throws.
     */
    private String getDeviceUUIDFromStorageService() {
        StorageInstance storageInstance;
        String result = null;
        try {
            StorageService storageService = ShopKitProvider.getService(StorageService.class);
            storageInstance = storageService.getStorageInstance("Core:MDCS:DeviceUUID");
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception init MSS", e);
            mMetricsHelper.recordDgCounterMetric("mss_init_error");
            return null;
        }
        try {
            result = storageInstance.getString("deviceUUID");
            DebugUtil.Log.i(TAG, "Get deviceUUID from StorageService");
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception invoking MSS getString", e);
            mMetricsHelper.recordDgCounterMetric("mss_get_string_error");
        }
        if (result == null) {
            result = UUID.randomUUID().toString();
            try {
                storageInstance.setString("deviceUUID", result);
                DebugUtil.Log.i(TAG, "Set deviceUUID to StorageService");
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception invoking MSS setString", e);
                mMetricsHelper.recordDgCounterMetric("mss_set_string_error");
            }
        }

        return result;
    }

    /**
     * Same file and key names as the storage-service path. apply writes asynchronously, and any
     * exception returns null, so getDeviceUUID falls back to a random id.
     */
    private String getDeviceUUIDFromSharedPreferences() {
        try {
            SharedPreferences sp = ShopKitProvider.getService(ContextService.class).getAppContext().getSharedPreferences("Core:MDCS:DeviceUUID", Context.MODE_PRIVATE);
            String id = sp.getString("deviceUUID", null);
            DebugUtil.Log.i(TAG, "Get deviceUUID from SharedPreferences");
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("deviceUUID", id).apply();
                DebugUtil.Log.i(TAG, "Set deviceUUID to SharedPreferences");
            }
            return id;
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception invoking SharedPreferences");
            mMetricsHelper.recordDgCounterMetric("sp_invoking_error");
            return null;
        }
    }

    String getXCookie() {
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        return CookieBridge.getCookieForName("x", context);
    }

    /**
     * Considers only requests never reported. Each list becomes a JSON header only when non-empty,
     * so no empty header is sent.
     */
    private void setTopicRequestListHeader(Map<String, String> requestHeaders) {
        List<MDCSTopicRequest> personalTopicRequests = getNotReportedMDCSTopicRequests(mPersonalTopicRequestCache, "p");
        List<MDCSTopicRequest> groupTopicRequests = getNotReportedMDCSTopicRequests(mGroupTopicRequestCache, "g");

        // if there are too many topic requests, split the limit proportionally between personal and group ones
        int personalCount = personalTopicRequests.size();
        int totalCount = personalCount + groupTopicRequests.size();
        if (totalCount > 100) {
            DebugUtil.Log.i(TAG, String.format("TopicRequestHeader size exceeds, will report latest ones"));
            // Integer division rounds the personal share down, and group takes the rest. For 30
            // personal and 120 group: 100*30/150 = 20 personal and 80 group, with exceed metrics
            // 10 and 40.
            int expectedPersonalCount = 100 * personalCount / totalCount;
            int expectedGroupCount = 100 - expectedPersonalCount;
            mMetricsHelper.recordDgCounterMetric(String.format("topic_request_header_exceed/%s", "p"), personalTopicRequests.size() - expectedPersonalCount);
            mMetricsHelper.recordDgCounterMetric(String.format("topic_request_header_exceed/%s", "g"), groupTopicRequests.size() - expectedGroupCount);
            // limit keeps the leading entries in the order returned by getSortedMDCSTopicRequests.
            personalTopicRequests = personalTopicRequests.stream().limit(expectedPersonalCount).collect(Collectors.toCollection(LinkedList::new));
            groupTopicRequests = groupTopicRequests.stream().limit(expectedGroupCount).collect(Collectors.toCollection(LinkedList::new));
        }

        if (!personalTopicRequests.isEmpty()) {
            requestHeaders.put("Personal-Topic-Requests", getTopicRequestListHeaderJsonArray(personalTopicRequests).toString());
        }

        if (!groupTopicRequests.isEmpty()) {
            requestHeaders.put("Group-Topic-Requests", getTopicRequestListHeaderJsonArray(groupTopicRequests).toString());
        }
    }

    /**
     * Keeps requests whose reportedTimes is below 1, meaning never echoed back by a successful
     * onOpen. Both the total and the unreported count are recorded under the tag p or g.
     */
    private List<MDCSTopicRequest> getNotReportedMDCSTopicRequests(TopicRequestCache cache, String tag) {
        LinkedList<MDCSTopicRequest> sortedTopicRequests = cache.getSortedMDCSTopicRequests();
        mMetricsHelper.recordDgCounterMetric(String.format("sorted_topic_request_count/%s", tag), sortedTopicRequests.size());

        LinkedList<MDCSTopicRequest> result = sortedTopicRequests.stream().filter(mdcsTopicRequest -> mdcsTopicRequest.getReportedTimes() < 1)
                .collect(Collectors.toCollection(LinkedList::new));
        mMetricsHelper.recordDgCounterMetric(String.format("not_reported_topic_request_count/%s", tag), result.size());

        return result;
    }

    /**
     * Groups requests into one TopicRequestHeaderItem per topic id. For example, r1 and r2 on
     * topic 5 plus r3 on topic 7 yield two items: 5 with [r1, r2] and 7 with [r3]. Item order
     * follows HashMap iteration, not input order.
     */
    private JSONArray getTopicRequestListHeaderJsonArray(List<MDCSTopicRequest> topicRequests) {
        // key: topic id, value: List of client info(TopicRequestClientInfo)
        Map<Integer, List<TopicRequestHeaderItem.TopicRequestClientInfo>> topicRequestMap = new HashMap<>();
        for (MDCSTopicRequest topicRequest : topicRequests) {
            // For an unseen topic getOrDefault returns a new list that only the following put
            // stores. For a seen topic it returns the stored list, which is put back unchanged.
            List<TopicRequestHeaderItem.TopicRequestClientInfo> clientInfoList = topicRequestMap.getOrDefault(topicRequest.getTopicId(), new LinkedList<>());
            clientInfoList.add(new TopicRequestHeaderItem.TopicRequestClientInfo(topicRequest.getTopicRequestId(), topicRequest.getExpiredTime()));
            topicRequestMap.put(topicRequest.getTopicId(), clientInfoList);
        }

        List<TopicRequestHeaderItem> topicRequestHeaderItems = new LinkedList<>();
        for (Map.Entry<Integer, List<TopicRequestHeaderItem.TopicRequestClientInfo>> entry : topicRequestMap.entrySet()) {
            TopicRequestHeaderItem item = new TopicRequestHeaderItem(entry.getKey(), entry.getValue());
            topicRequestHeaderItems.add(item);
        }

        return MDCSObjectMapper.convertMessageElementsToJSONArray(topicRequestHeaderItems);
    }

    /**
     * Acts only on a CONNECTED socket; while idle or connecting it returns without touching the
     * attempt or any retry timer. It clears mWebSocket before close callbacks arrive, so onClosing
     * skips handleClose and no reconnect follows.
     */
    void stop() {
        DebugUtil.Log.i(TAG, "Try to stop the connection");
        synchronized (this) {
            if (mConnectStatus != ConnectStatus.CONNECT_STATUS_CONNECTED) {
                DebugUtil.Log.i(TAG, "There is no connection or a (re)connect in progress");
                return;
            }
            mRetryTimes = new AtomicInteger(0);
            if (mWebSocket != null) {
                webSocketClose(mWebSocket);
                mWebSocket = null;
            }
            notifyConnectedStatus(false, "1000");
            mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
        }
    }

    /**
     * Cancels the pending retry and sets inBackground, which makes reconnect return early until a
     * non-RECONNECT connect clears the flag. An open socket stays open.
     */
    void stopReconnect() {
        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            inBackground = true;
        }
    }

    /**
     * Called after a failed creation, a non-101 open, or from handleClose, always while the
     * monitor is already held. When the lever disables the service, it only notifies onError if
     * runtime config is enabled, and schedules nothing.
     */
    private void reconnect() {
        synchronized (this) {
            if (!MDCSEmergencyLever.getInstance().shouldStartMDCSService()) {
                DebugUtil.Log.i(TAG, "should not start MDCS, will not reconnect");
                if (MDCSEmergencyLever.getInstance().shouldEnableRuntimeConfig()) {
                    notifyOnError();
                }
                return;
            }

            // Any earlier timer is cancelled before the checks below, so an early return for
            // background or non-idle status also leaves no retry pending.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (inBackground) {
                return;
            }
            // If connection is established in timer executing, will return amidst synchronized block
            if (ConnectStatus.CONNECT_STATUS_IDLE != mConnectStatus) {
                return;
            }
            // At exactly 3 retries the delegate gets onError, but a retry is still scheduled
            // below. Attempts continue with the longer delays.
            if (mRetryTimes.intValue() == 3) {
                DebugUtil.Log.i(TAG, String.format("Execute retry connect times: %d, invoke onError", mRetryTimes.intValue()));
                mMetricsHelper.recordDgCounterMetric("retry_connection_on_error");
                notifyOnError();
            }

            // The task keeps its own timer reference, so it cancels that timer's thread even if
            // mTimer has changed. It rechecks status under the monitor, because a connect may have
            // succeeded while the task waited.
            final Timer timer = mObjectCreator.buildTimer();
            mTimer = timer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (ConnectionManager.this) {
                        timer.cancel();
                        mTimer = null;
                        if (mConnectStatus != ConnectStatus.CONNECT_STATUS_IDLE) {
                            return;
                        }
                        mRetryTimes.incrementAndGet();
                        DebugUtil.Log.i(TAG, "Execute retry connect times: " + mRetryTimes.intValue());
                        // connect is entered while this thread holds the monitor. Java monitors
                        // are reentrant, so connect's own synchronized block proceeds.
                        connect(mConnectionCondition, ConnectType.RECONNECT);
                        mMetricsHelper.recordDgCounterMetric("retry_connection");
                    }
                }
            }, getRetryInterval());
        }
    }

    private void notifyOnError() {
        try {
            mConnectDelegate.onError();
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Get exception invoking onError", e);
            mMetricsHelper.recordDgCounterMetric("delegate_on_error_exception");
        }
    }

    /**
     * to get retry interval
     * retryTimes: 0, 1, 2, 3, 4, 5
     * retryPeriod: 3, 4, 6, 8, 16, 32
     */
    private int getRetryInterval() {
        // Negative counts clamp to 0 and counts above 5 reuse the last entry. For 2 retries the
        // delay is 6*1000 plus 0 to 999 random ms, so 6000 to 6999 ms; 9 retries give 32000 to
        // 32999 ms.
        int retryTimes = mRetryTimes.intValue();
        retryTimes = retryTimes < 0 ? 0 : retryTimes;
        final int[] retryPeriod = new int[]{3, 4, 6, 8, 16, 32};
        retryTimes = retryTimes >= retryPeriod.length ? (retryPeriod.length - 1) : retryTimes;
        return retryPeriod[retryTimes] * 1000 + (new Random().nextInt(1000));
    }

    /**
     * Push new client metadata to server, will do nothing if failed to construct updateMessage ( return null).
     */
    void updateClientMetadata() {
        DebugUtil.Log.i(TAG, "updateClientMetadata");
        // Uses the condition of the latest connect. When not connected, sendMessage starts a
        // forced connect instead of sending, yet the update counter below is still recorded.
        DataSyncRequest updatedMetadataRequest = constructUpdateMessage();
        if (updatedMetadataRequest == null) {
            DebugUtil.Log.e(TAG, "failed to updateClientMetadata, invalid update message");
            mMetricsHelper.recordOpCounterMetric("update_metadata_request_construct_error");
            return;
        }

        String requestJsonString = updatedMetadataRequest.toJsonString();
        DebugUtil.Log.i(TAG, "updateContext with metadata change request");

        sendMessage(requestJsonString);
        mMetricsHelper.recordOpCounterMetric("update");
    }

    /**
     * Carries only fresh metadata under the METADATA_CHANGE type, with no topic request list.
     */
    private DataSyncRequest constructUpdateMessage() {

        JSONObject updatedDeviceMetadataJSON = getFreshDeviceMetadataJSON(mConnectionCondition);

        if (updatedDeviceMetadataJSON == null) {
            DebugUtil.Log.e(TAG, "Failed to constructUpdateMessage, invalid device metadata");
            return null;
        }

        return new DataSyncRequest(DataSyncRequest.Types.METADATA_CHANGE.typeName(), updatedDeviceMetadataJSON, null);
    }


    /**
     * Sends only on a CONNECTED socket. Otherwise the message is not sent or kept, and a
     * FORCE_CONNECT starts, which resets retries and background mode. Send exceptions are logged
     * and counted without changing status.
     */
    void sendMessage(String message) {
        synchronized (this) {
            if (mWebSocket != null && ConnectStatus.CONNECT_STATUS_CONNECTED == mConnectStatus) {
                try {
                    mWebSocket.send(message);
                } catch (Exception e) {
                    DebugUtil.Log.w(TAG, "Get exception invoking WebSocket send", e);
                    mMetricsHelper.recordDgCounterMetric("websocket_send_error");
                }
            } else {
                DebugUtil.Log.i(TAG, "No connection, try to create new connection");
                connect(mConnectionCondition, ConnectType.FORCE_CONNECT);
                mMetricsHelper.recordDgCounterMetric("message_not_sent");
            }
        }
    }

    /**
     * Empty input sends nothing. The ACK carries fresh metadata and the requests grouped by topic
     * as in the connect headers. It goes through sendMessage, so it is not sent when no connection
     * is open.
     */
    void sendTopicRequestsACK(@Nonnull List<MDCSTopicRequest> topicRequests) {
        if (topicRequests == null || topicRequests.isEmpty()) {
            return;
        }

        String message = generateAckMessage(topicRequests);
        DebugUtil.Log.i(TAG, "send ACK message for " + topicRequests.size() + " topic requests");
        sendMessage(message);
        mMetricsHelper.recordDgCounterMetric("send_ack_message");
        mMetricsHelper.recordDgCounterMetric("send_ack_topic_request", topicRequests.size());
    }

    private String generateAckMessage(@Nonnull List<MDCSTopicRequest> topicRequests) {
        JSONObject updatedDeviceMetadataJSON = getFreshDeviceMetadataJSON(mConnectionCondition);
        JSONArray topicRequestListHeaderJsonArray = getTopicRequestListHeaderJsonArray(topicRequests);
        DataSyncRequest ackRequest = new DataSyncRequest(DataSyncRequest.Types.TOPIC_REQUEST_ACK.typeName(), updatedDeviceMetadataJSON, topicRequestListHeaderJsonArray);
        return ackRequest.toJsonString();
    }

    /**
     * Called only from onClosing and onFailure for the current socket, so it cancels rather than
     * closes. Clearing mWebSocket makes further callbacks from that socket fail the identity
     * check, and reconnect then schedules a retry from IDLE.
     */
    private void handleClose() {
        synchronized (this) {
            DebugUtil.Log.i(TAG, "handle close with connect status=" + mConnectStatus);
            if (mWebSocket != null) {
                webSocketCancel(mWebSocket);
                mWebSocket = null;
            }
            mConnectStatus = ConnectStatus.CONNECT_STATUS_IDLE;
            reconnect();
        }
    }

    /**
     * Callers in this class invoke it while holding the monitor, so delegate callbacks run under
     * the lock. Close metrics carry the code; stop with network counts close/1 and close/1/1000.
     */
    void notifyConnectedStatus(boolean connected, String code) {
        if (connected) {
            mMetricsHelper.recordOpCounterMetric("connected");
            try {
                mConnectDelegate.onConnected();
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, "Get exception invoking onConnected", e);
                mMetricsHelper.recordDgCounterMetric("delegate_on_connected_exception");
            }
        } else {
            Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            String available = NetworkMonitor.hasNetwork(context) ? "1" : "0";
            mMetricsHelper.recordDgCounterMetric(String.format("close/%s", available));
            mMetricsHelper.recordDgCounterMetric(String.format("close/%s/%s", available, code));
            try {
                mConnectDelegate.onDisconnected();
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, "Get exception invoking onDisconnected", e);
                mMetricsHelper.recordDgCounterMetric("delegate_on_disconnected_exception");
            }
        }
    }

    /**
     * 1000 is the normal closure code, and OkHttp starts a close handshake. Exceptions are logged
     * and counted rather than rethrown.
     */
    private void webSocketClose(WebSocket webSocket) {
        try {
            webSocket.close(1000, null);
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Get exception invoking WebSocket close", e);
            mMetricsHelper.recordDgCounterMetric("websocket_close_error");
        }
    }

    /**
     * cancel drops the connection at once, without a close handshake.
     */
    private void webSocketCancel(WebSocket webSocket) {
        try {
            webSocket.cancel();
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception invoking WebSocket cancel", e);
            mMetricsHelper.recordDgCounterMetric("websocket_cancel_error");
        }
    }

    /**
     * Parses a header value this manager sent itself, a JSON array of TopicRequestHeaderItem. It
     * raises the reportedTimes of each request still cached and writes it back; ids no longer
     * cached are skipped. A parse or cache exception stops the remaining items and is counted.
     */
    private void recordReportedTopicRequests(String header, TopicRequestCache cache) {
        if (Strings.isNullOrEmpty(header)) {
            return;
        }
        try {
            TopicRequestHeaderItem[] headerItemList = (new Gson()).fromJson(header, TopicRequestHeaderItem[].class);
            for (TopicRequestHeaderItem topicRequestHeaderItem : headerItemList) {
                int recordedCount = 0;
                for (TopicRequestHeaderItem.TopicRequestClientInfo clientInfo : topicRequestHeaderItem.getTopicRequestInfoList()) {
                    MDCSTopicRequest topicRequest = cache.getTopicRequest(clientInfo.getTopicRequestId());
                    if (topicRequest == null) {
                        continue;
                    } else {
                        topicRequest.setReportedTimes(topicRequest.getReportedTimes() + 1);
                        mMetricsHelper.recordDgCounterMetric(String.format("topic_request_reported_time_count/%d", topicRequest.getTopicId()),
                                topicRequest.getReportedTimes());
                        cache.cacheTopicRequest(topicRequest);
                        recordedCount++;
                    }
                }
                mMetricsHelper.recordDgCounterMetric(String.format("record_reported_topic_request_count/%d", topicRequestHeaderItem.getTopicId()), recordedCount);
            }
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "recordReportedTopicRequests with exception", e);
            mMetricsHelper.recordDgCounterMetric("record_reported_topic_request_exception");
        }
    }
}
