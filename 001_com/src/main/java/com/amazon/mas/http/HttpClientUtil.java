package com.amazon.mas.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Hands Web one HTTP client, shared by all its requests, that several threads may use at once.
 */
final class HttpClientUtil {

    private static HttpClient httpClient;

    private HttpClientUtil() {
    }

    static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            DefaultHttpClient client = new DefaultHttpClient(params);
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    client.getConnectionManager().getSchemeRegistry()), params);
        }
        return httpClient;
    }
}
