/*
 * Static factory for the Apache-based HttpClient using the default SSL session strategy. One
 * method keeps the default redirect handling and the other installs NoRedirectStrategy.
 */
package aapi.client.impl.apache;

import aapi.client.ConnectionConfig;
import aapi.client.http.HttpClient;

import com.amazon.api.client.ext.apache.http.nio.conn.ssl.SSLIOSessionStrategy;

/**
 * Provides instances of Apache based {@link HttpClient}'s
 *
 * @see ApacheAsyncHttpClient
 */
public final class ApacheImpl {

    private ApacheImpl() {

    }

    public static HttpClient createHttpClient(ConnectionConfig config) {
        return new ApacheAsyncHttpClient(SSLIOSessionStrategy.getDefaultStrategy(), config);
    }

    public static HttpClient createHttpClientNoRedirect(ConnectionConfig config) {
        return new ApacheAsyncHttpClient(
            SSLIOSessionStrategy.getDefaultStrategy(),
            config, new NoRedirectStrategy());
    }
}
