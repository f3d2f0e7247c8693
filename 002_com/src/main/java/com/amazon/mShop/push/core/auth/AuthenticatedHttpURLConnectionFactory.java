/*
 * Creates the HTTP connections that the Coral client asks for, and hands each one to the
 * MapAuthInterceptor before returning it. Every connection made through this factory therefore
 * carries whatever the interceptor applies. A connection only reaches the caller once that step
 * has run.
 */
package com.amazon.mShop.push.core.auth;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * An HttpURLConnectionFactory whose connections the {@link MapAuthInterceptor} signs before they
 * are used.
 */
public class AuthenticatedHttpURLConnectionFactory implements HttpURLConnectionFactory {
    private final MapAuthInterceptor mMapAuthInterceptor;

    public AuthenticatedHttpURLConnectionFactory(final MapAuthInterceptor mapAuthInterceptor) {
        mMapAuthInterceptor = mapAuthInterceptor;
    }

    @Override
    public HttpURLConnection create(final URL url, final Proxy proxy) throws NativeException {
        try {
            // openConnection(Proxy) rejects a null proxy, so a null proxy falls back to the plain
            // call, which uses the system's proxy selection. Neither call contacts the server yet,
            // so the interceptor can still change the request.
            final HttpURLConnection connection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
            mMapAuthInterceptor.intercept(connection);
            return connection;
        } catch (final IOException exception) {
            // create may only throw NativeException, so an IOException from the try block is
            // wrapped in one instead of escaping.
            throw new NativeException(exception);
        }
    }
}
