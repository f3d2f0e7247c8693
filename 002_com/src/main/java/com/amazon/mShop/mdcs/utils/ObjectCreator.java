/*
 * Eager singleton factory that builds MDCS collaborators: a connection manager, the metrics
 * helper, a network monitor, an OkHttp client and a timer. Each build method returns a new object,
 * except buildMetricsHelper, which returns the shared MetricsHelper singleton. buildNetworkMonitor
 * passes that singleton into the monitor.
 */
package com.amazon.mShop.mdcs.utils;

import com.amazon.mShop.mdcs.ConnectionDelegate;
import com.amazon.mShop.mdcs.ConnectionManager;
import com.amazon.mShop.mdcs.TopicRequestCache;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Simple factory class to instantiate objects used in MDCS
 */
public class ObjectCreator {
    private static final ObjectCreator INSTANCE = new ObjectCreator();

    public static ObjectCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ObjectCreator() { }

    public ConnectionManager buildConnectionManager(ConnectionDelegate contentDelegate, TopicRequestCache cacheIn,
                                                    TopicRequestCache cacheOut) {
        return new ConnectionManager(contentDelegate, cacheIn, cacheOut);
    }

    public MetricsHelper buildMetricsHelper() {
        return MetricsHelper.getInstance();
    }

    public NetworkMonitor buildNetworkMonitor() {
        return new NetworkMonitor(buildMetricsHelper());
    }

    /**
     * The three timeouts are in seconds but pingInterval is in minutes, so (10, 10, 10, 1) means
     * 10-second timeouts and a ping every minute. In OkHttp a ping interval of 0 turns pings off.
     */
    public OkHttpClient buildOkHttpClient(int writeTimeout, int readTimeout, int connectTimeout, int pingInterval) {
        return new OkHttpClient.Builder()
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .pingInterval(pingInterval, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Each call creates its own Timer, and with it its own background thread.
     */
    public Timer buildTimer() {
        return new Timer();
    }
}
