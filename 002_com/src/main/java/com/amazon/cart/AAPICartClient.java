/*
 * Makes one blocking HTTP GET per call to read the cart's item count. fetchCartCount builds the
 * address with getCartCountUri and sets the request's identity headers. It reads a 200 answer's
 * body whole as UTF-8 and hands it to parse, which turns the JSON into a CartResponse. Every
 * failure leaves as a CartException whose type names the cause, and the connection is disconnected
 * in every case.
 */
package com.amazon.cart;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the cart's item count from the cart count call of the app's API service.
 */
public class AAPICartClient {
    private static final String CART_COUNT_PATH = "api/cart/count";
    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * Throws a {@link CartException} when the call fails, answers with an error status, or its
     * answer cannot be read.
     */
    public CartResponse fetchCartCount(CartRequest request) throws CartException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getCartCountUri(request).toString()).openConnection();
            // Connecting and each read wait at most 5 seconds; a timeout surfaces as an
            // IOException and so as a CartException of type IOException.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            // An absent or empty value sends no header at all rather than an empty one.
            setHeader(connection, "x-amz-session-id", request.getSessionId());
            setHeader(connection, "x-amz-device-id", request.getDeviceId());
            setHeader(connection, "x-amz-ubid", request.getUbid());
            setHeader(connection, "x-amz-app-version", request.getVersionStr());
            setHeader(connection, "Accept-Language", request.getLocale());
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails with a type such as HttpStatus404. CartException
                // is not an IOException, so the catch below lets it pass unchanged.
                throw new CartException("HttpStatus" + status, "Cart count call answered " + status, null);
            }
            return parse(read(connection.getInputStream()));
        } catch (IOException e) {
            // Covers malformed URLs, connect and read failures and timeouts, all under the one
            // type IOException.
            throw new CartException("IOException", "Cart count call failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    Uri getCartCountUri(CartRequest request) {
        // appendEncodedPath adds the path without escaping, so its slash keeps the two segments
        // apart; any query the service URL already holds stays in place.
        Uri.Builder builder = Uri.parse(request.getServiceUrl()).buildUpon().appendEncodedPath(CART_COUNT_PATH);
        if (!TextUtils.isEmpty(request.getMarketplaceId())) {
            builder.appendQueryParameter("marketplaceId", request.getMarketplaceId());
        }
        if (!TextUtils.isEmpty(request.getCartStoreIdentifier())) {
            builder.appendQueryParameter("cartStoreIdentifier", request.getCartStoreIdentifier());
        }
        // Both flags always go out as true or false. For example, marketplace X with no store id
        // and both flags off gives marketplaceId=X&includeFresh=false&includeLuxury=false.
        builder.appendQueryParameter("includeFresh", String.valueOf(request.isIncludeFresh()));
        builder.appendQueryParameter("includeLuxury", String.valueOf(request.isIncludeLuxury()));
        return builder.build();
    }

    /**
     * The answer holds the count as "count"; "errors", when present, marks a failed answer.
     */
    CartResponse parse(String body) throws CartException {
        try {
            JSONObject result = new JSONObject(body);
            CartResponse response = new CartResponse();
            // optJSONArray yields null when errors is missing or is not an array, and only that
            // null makes the answer OK.
            response.setCartErrors(result.optJSONArray("errors"));
            // getInt throws when count is missing or unreadable as a number, so an answer that
            // holds errors but no count fails as JSONException instead of returning.
            response.setCartCount(result.getInt("count"));
            response.setIsOK(response.getErrors() == null);
            return response;
        } catch (JSONException e) {
            throw new CartException("JSONException", "Unreadable cart count answer", e);
        }
    }

    private static void setHeader(HttpURLConnection connection, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            connection.setRequestProperty(name, value);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop; the whole body is
            // kept in memory before decoding.
            while ((count = stream.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // Decoded as UTF-8 whatever charset the answer declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
