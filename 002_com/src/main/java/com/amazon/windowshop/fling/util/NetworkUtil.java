/*
 * Sends an HTTPS GET with the given connect and read timeouts and returns the response body as one
 * string; any IOException, including a malformed URL, is logged and yields null.
 */
package com.amazon.windowshop.fling.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtil {
    final static String TAG = NetworkUtil.class.getSimpleName();

    public static String sendSecureGetRequest(String url, int connectionTimeOutMillis, int readTimeOutMillis) {
        URL wishlistURL;
        HttpsURLConnection con = null;
        InputStreamReader input = null;
        BufferedReader in = null;
        String inputLine;
        InputStream is = null;
        String wishlist = null;
        try {
            wishlistURL = new URL(url);
            con = (HttpsURLConnection) wishlistURL.openConnection();
            con.setReadTimeout(readTimeOutMillis);
            con.setConnectTimeout(connectionTimeOutMillis);

            is = con.getInputStream();
            input = new InputStreamReader(is);
            in = new BufferedReader(input);
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators, so a two-line body of "a" and "b" comes back as
            // "ab".
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            wishlist = sb.toString();

        } catch (IOException e) {
            Log.e(TAG, e.toString());
            wishlist = null;
        } finally {
            // Cleanup runs whether the read succeeded or not; each resource is closed only if it
            // was opened, and a failure here is swallowed so the body already read is still
            // returned.
            try {
                if (in != null) in.close();
                if (con != null) con.disconnect();
                if (input != null) input.close();
                if (is != null) is.close();
            } catch (Exception e) {
                // failures while closing are ignored
            }
        }
        return wishlist;
    }
}
