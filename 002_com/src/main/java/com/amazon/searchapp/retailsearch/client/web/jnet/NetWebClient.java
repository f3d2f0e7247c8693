/*
 * Opens one HttpURLConnection per request, sends it with the given method and a JSON Accept
 * header, and returns the answer body as text. The finally block disconnects whether the request
 * succeeds or throws.
 */
package com.amazon.searchapp.retailsearch.client.web.jnet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the search service's requests through java.net.
 */
public class NetWebClient {
    /**
     * Used for both the connect and the read timeout, so a slow service can hold a call for up to
     * ten seconds at each stage.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * @return the body of the answer
     * @throws IOException when the service cannot be reached or answers with an error status
     */
    public String send(String method, String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            // Reading the status is what sends the request. Any status outside 200-299, such as
            // 404 or 500, becomes an IOException naming the method, address and status.
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException(method + " " + url + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the answer declares.
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
