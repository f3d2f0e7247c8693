/*
 * Holds stateless static helpers. Network state is read from the connectivity service's active
 * network, and the operator name from the telephony service. A missing service is read as no
 * network or no name rather than failing. The GET helper checks the scheme, opens the connection,
 * sets timeouts, requires status 200, and reads the whole body into memory.
 */
package com.amazon.mobile.mash.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The device's network state, and a plain HTTPS GET.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network can exist while it is still connecting, so both checks are needed.
        return info != null && info.isConnected();
    }

    /**
     * The kind and state of the active network, such as "WIFI CONNECTED", or "none".
     */
    public static String getNetworkInformation(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "none" : info.getTypeName() + " " + info.getState();
    }

    /**
     * The name of the mobile operator, or "" when there is none.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * GETs the https URL and returns its body; refuses any other scheme, and throws on an answer
     * other than 200.
     */
    public static String sendSecureGetRequest(String url, int connectTimeoutMillis, int readTimeoutMillis) throws IOException {
        URL target = new URL(url);
        if (!"https".equalsIgnoreCase(target.getProtocol())) {
            throw new IOException("Not a secure URL: " + url);
        }
        // openConnection does not connect yet, so the timeouts below still apply; getResponseCode
        // is what sends the request.
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                // The body is always decoded as UTF-8, whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs on both success and failure, including the non-200 path.
            connection.disconnect();
        }
    }
}
