package com.amazon.mShop.iface.client.trans;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ConfigUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ApacheHttpConnectionManager {

    private static ClientConnectionManager sConnectionManager;
    private static HttpParams sHttpParams;

    static {
        // createHttpParams must run first because createConnectionManager builds the manager from
        // sHttpParams. The timeout constants are compile-time constants, so they are usable here
        // even though they are declared below.
        createHttpParams();
        createConnectionManager();
    }

    /**
     * How long, in milliseconds, a pooled connection is kept alive.
     */
    public static final int KEEP_ALIVE_DURATION = 2 * 60 * 1000;

    /**
     * This value is the timeout to get a connection from the connection pool.
     */
    public static final int WAIT_TIMEOUT = 1 * 60 * 1000;

    /*
     * These values are used for the server connection's SocketTimeout and ConnectionTimeout.
     * Changing these values will change the timeout values for all applications without 
     * an override timeout value in the app config.
     */
    public static final int CONNECT_TIMEOUT = 30 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;

    public static final int MAX_ROUTE_CONNECTIONS = 10;

    /**
     * Create the shared HttpParams in advance. We only need one. 
     */
    private static void createHttpParams() {

        sHttpParams = new BasicHttpParams();

        Integer waitTimeout = ConfigUtils.getIntegerForApp(R.string.config_wait_time);
        // A missing config value (null) falls back to the default in milliseconds. The same rule
        // applies to the connect and read timeouts below.
        ConnManagerParams.setTimeout(sHttpParams, waitTimeout != null ? waitTimeout : WAIT_TIMEOUT); 

        // Caps each route at 10 pooled connections. Another request to that route waits up to the
        // wait timeout for a free connection.
        ConnPerRouteBean connectionsPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(sHttpParams, connectionsPerRoute);

        Integer connectTime = ConfigUtils.getIntegerForApp(R.string.config_connect_time);
        HttpConnectionParams.setConnectionTimeout(sHttpParams, connectTime != null ? connectTime : CONNECT_TIMEOUT);
        
        Integer readTimeout = ConfigUtils.getIntegerForApp(R.string.config_read_time);
        HttpConnectionParams.setSoTimeout(sHttpParams, readTimeout != null ? readTimeout : READ_TIMEOUT);

        sHttpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
    }

    /**
     * Gets a new DefaultHttpClient each time. DefaultHttpClient
     * is merely a wrapper around a ClientConnectionManager that is 
     * reused everywhere.
     * 
     * The ClientConnectionManager allows multiple threads to have
     * independent connections out to the same host.
     * 
     * @return an HttpClient to be used for this thread
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient(sConnectionManager, sHttpParams);

        // Returns a fixed keep-alive duration, so idle connections stay in the pool
        // for KEEP_ALIVE_DURATION.
        httpClient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() 
        {
            public long getKeepAliveDuration(final HttpResponse response, final HttpContext context) 
            {
                return KEEP_ALIVE_DURATION;
            }
        });
        return httpClient;
    }

    /**
     * Resets the connection manager. Shuts down the manager and creates a new one.  
     * This will kill all active connections. Use with caution!
     */
    public static synchronized void resetConnectionManager() {
        // Does nothing if no manager exists yet. Otherwise the params are rebuilt, so the config
        // timeouts are read again. Clients obtained before the reset still hold the shut-down
        // manager.
        if (sConnectionManager != null) {
            sConnectionManager.shutdown();
            sConnectionManager = null;
            sHttpParams = null;
            createHttpParams();
            createConnectionManager();
        }
    }

    /**
     * Creates the object that manages the multi-threaded HTTPClients.
     */
    public static synchronized void createConnectionManager() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Registers the default ports, so URLs without an explicit port go to 80 or 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // Reads sHttpParams, so the params must already be set.
        sConnectionManager = new ThreadSafeClientConnManager(sHttpParams, schemeRegistry);
    }

    /**
     * Gives the number of active connections (sockets) in the pool.
     * @return 0 if the connection manager hasn't been instantiated yet.  Otherwise, returns
     *  the number of active connections.
     */
    public static synchronized int getConnectionsInPool() {
        if (sConnectionManager != null)  {
            // This cast holds because createConnectionManager only ever assigns a
            // ThreadSafeClientConnManager.
            return ((ThreadSafeClientConnManager)sConnectionManager).getConnectionsInPool();
        }
        return 0;
    }
}
