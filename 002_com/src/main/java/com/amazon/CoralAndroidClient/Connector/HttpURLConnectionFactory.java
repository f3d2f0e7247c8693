package com.amazon.CoralAndroidClient.Connector;

import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens the connections a client sends its calls on.
 */
public interface HttpURLConnectionFactory {

    /**
     * @param proxy the proxy to connect through, or null for the default
     */
    HttpURLConnection create(URL url, Proxy proxy) throws NativeException;
}
