/*
 * Adds a bearer Authorization header to an HTTP connection, reading the token from the supplier
 * each time intercept is called.
 */
package com.amazon.mShop.push.core.auth;

import com.google.common.base.Supplier;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MapAuthInterceptor {
    private final Supplier<String> oAuthTokenSupplier;

    public MapAuthInterceptor(final Supplier<String> oAuthTokenSupplier) {
        this.oAuthTokenSupplier = oAuthTokenSupplier;
    }

    public void intercept(final HttpURLConnection connection) {
        final String accessToken = oAuthTokenSupplier.get();
        // A null or empty token leaves the connection unchanged, so no Authorization header is
        // sent.
        if (!StringUtils.isEmpty(accessToken)) {
            connection.setRequestProperty("Authorization", String.format(Locale.US, "bearer %s", accessToken));
        }
    }
}
