/*
 * Makes one blocking HTTP GET to the configuration endpoint and, on a 200 answer, hands the body
 * as UTF-8 text to the client, which stores it with the time it arrived. Any other status, or any
 * I/O failure, is logged and returned as false, and nothing is stored, so the last kept
 * configuration stays in place. The client runs execute on its own background thread.
 */
package com.amazon.shopkit.service.localization.impl.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One call to the localization configuration endpoint: fetches the configuration and hands it to
 * the client that keeps it.
 */
class LocalizationConfigRequestTask {

    private static final String TAG = LocalizationConfigRequestTask.class.getSimpleName();
    /**
     * Used for both the connect and the read timeouts, so a stall of 10000 ms while connecting, or
     * during any single read, raises an IOException that execute turns into false.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final LocalizationConfigRequestClient mConfigRequestClient;

    LocalizationConfigRequestTask(final LocalizationConfigRequestClient configRequestClient) {
        mConfigRequestClient = configRequestClient;
    }

    /**
     * Calls the endpoint on the calling thread.
     *
     * @return True if the endpoint answered with a configuration.
     */
    boolean execute(final String endpointUri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpointUri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request and waits for the status; for example, a 204 or a
            // 500 returns false without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Localization configuration call answered " + connection.getResponseCode());
                return false;
            }
            mConfigRequestClient.keepConfiguration(read(connection.getInputStream()));
            return true;
        } catch (final IOException e) {
            Log.w(TAG, "Localization configuration call failed", e);
            return false;
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on every path out, including
                // when reading the body throws.
                connection.disconnect();
            }
        }
    }

    private static String read(final InputStream in) throws IOException {
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Each read gets at most 4096 bytes, and the loop stops when read returns -1; for
            // example, a 10000-byte body needs at least three reads.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
