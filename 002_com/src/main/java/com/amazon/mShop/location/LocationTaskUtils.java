package com.amazon.mShop.location;

import android.webkit.CookieManager;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the location widget's tasks, which call the marketplace's site with the web view's
 * session.
 */
public final class LocationTaskUtils {

    private LocationTaskUtils() {
    }

    /**
     * The current marketplace's secure host, without its scheme.
     */
    public static String getCurrentDomain() {
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getSecureWebViewHost()
                .replaceFirst("^https?://", "");
    }

    /**
     * Opens the URL with the web view's cookies for it and, when there is one, the validation
     * token as the CSRF header.
     */
    static HttpURLConnection openConnection(final String url, final String validationToken) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty(LocationWidgetUtils.COOKIE, cookies);
        }
        if (validationToken != null) {
            connection.setRequestProperty(LocationWidgetUtils.CSRF_HEADER, validationToken);
        }
        connection.setRequestProperty(LocationWidgetUtils.ACCEPT, "application/json");
        return connection;
    }

    /**
     * The body of a successful answer; an error status throws.
     */
    static String readBody(final HttpURLConnection connection) throws IOException {
        final int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }
}
