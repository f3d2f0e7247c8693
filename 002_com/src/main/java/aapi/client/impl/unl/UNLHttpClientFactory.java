package aapi.client.impl.unl;

import aapi.client.ConnectionConfig;
import aapi.client.http.HttpClient;
import aapi.client.impl.apache.ApacheImpl;
import aapi.client.impl.okhttp.UNLHttpClientImplOkHttp;

/**
 * Utility class to create instances of the HttpClient
 * If shouldUseOkHttp is true, the OkHttp implementation will be used
 * Otherwise, ApacheImpl will be used
 */
public class UNLHttpClientFactory {

    /**
     * Fixed at false, so both factory methods return ApacheImpl clients.
     */
    private static final Boolean shouldUseOkHttp = false;

    private UNLHttpClientFactory() {

    }

    private static boolean shouldUseOkHttp() {
        return shouldUseOkHttp;
    }

    public static HttpClient createHttpClient(ConnectionConfig config) {
        if (shouldUseOkHttp()) {
            return new UNLHttpClientImplOkHttp(config);
        }
        return ApacheImpl.createHttpClient(config);
    }

    /**
     * The OkHttp branch passes false, which matches the single-argument constructor's default.
     */
    public static HttpClient createHttpClientNoRedirect(ConnectionConfig config) {
        if (shouldUseOkHttp()) {
            return new UNLHttpClientImplOkHttp(config, false);
        }
        return ApacheImpl.createHttpClientNoRedirect(config);
    }
}
