package com.amazon.ansel.fetch.tools.web.apache.apache40;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the parameters, the shared connection manager and the clients of
 * {@link ConnectionManager}.
 */
final class ApacheUtil {

    private ApacheUtil() {
    }

    /**
     * Parameters that allow the given number of connections in all, and to each host.
     */
    static HttpParams createHttpParams(final int maxConnections) {
        final HttpParams params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, maxConnections);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
        return params;
    }

    /**
     * A thread-safe connection manager for http and https.
     */
    static ClientConnectionManager createConnectionManager(final HttpParams params) {
        return new ThreadSafeClientConnManager(params, SchemeRegistryFactory.createDefault());
    }

    static HttpClient createHttpClient(final HttpParams params, final ClientConnectionManager connectionManager) {
        return new DefaultHttpClient(connectionManager, params);
    }
}
