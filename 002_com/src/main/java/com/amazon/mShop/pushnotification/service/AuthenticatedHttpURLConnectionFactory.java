package com.amazon.mShop.pushnotification.service;

import android.text.TextUtils;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

/**
 * An HttpURLConnectionFactory which adds an OAuth token to outgoing requests.
 */
public class AuthenticatedHttpURLConnectionFactory implements HttpURLConnectionFactory {
    private String mOAuthToken;

    /**
     * Instantiate a new factory set with a specific oauth token value.
     * @param oauthToken The token to set in the requests's header.
     */
    public AuthenticatedHttpURLConnectionFactory(final String oauthToken) {
        mOAuthToken = oauthToken;
    }

    @Override
    public HttpURLConnection create(final URL url, final Proxy proxy) throws NativeException {
        try {
            HttpURLConnection conn;

            // A null proxy falls back to the default proxy selection of openConnection().
            if (proxy == null) {
                conn = ((HttpURLConnection) url.openConnection());
            } else {
                conn = ((HttpURLConnection) url.openConnection(proxy));
            }

            // A null or empty token leaves the Authorization header unset, so the request is sent
            // without credentials rather than with a blank "bearer " value.
            if (!TextUtils.isEmpty(mOAuthToken)) {
                conn.setRequestProperty("Authorization", String.format(Locale.US, "bearer %s", mOAuthToken));
            }

            return conn;

        } catch (final IOException exception) {
            // The factory contract declares only NativeException, so I/O failures while opening
            // the connection are wrapped rather than rethrown.
            throw new NativeException(exception);
        }
    }
}
