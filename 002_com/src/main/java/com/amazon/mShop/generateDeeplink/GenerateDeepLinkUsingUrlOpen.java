/*
 * Sends a deep-link generation request to a remote service as an HTTP POST with a JSON body and
 * turns the reply into a response object. generate() checks network connectivity, asks the
 * endpoint resolver for the URL, gets the request from the subclass hook generateDeepLinkRequest,
 * serializes it, opens and configures the connection, writes the body, reads the reply and
 * unserializes it. Subclasses supply the request, and can return the default one built from the
 * uri and environment provider through generateDefaultDeepLinkRequest.
 */
package com.amazon.mShop.generateDeeplink;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class GenerateDeepLinkUsingUrlOpen {
    private final Uri uri;
    private final GenerateDeepLinkSerializer serializer;
    private final ConnectivityManager connectivityManager;
    private final GenerateDeepLinkRequestBuilder requestBuilder;
    private final GenerateDeepLinkEnvironmentProvider environmentProvider;
    private final GenerateDeepLinkServiceEndpointResolver endpointResolver;

    /**
     * Connect and read limits are set separately, so connecting and each blocking read may each
     * wait up to 20 seconds.
     */
    private static final int CONNECTION_TIME_OUT_IN_MS = 20000;
    private static final int READ_TIME_OUT_IN_MS = 20000;

    /**
     * Convenience form that builds the default endpoint resolver from the same uri and environment
     * provider, plus a new serializer.
     */
    public GenerateDeepLinkUsingUrlOpen(Uri uri,
            GenerateDeepLinkEnvironmentProvider environmentProvider,
            ConnectivityManager connectivityManager) {
        this(uri,
                environmentProvider,
                connectivityManager,
                new GenerateDeepLinkServiceEndpointResolver(uri, environmentProvider),
                new GenerateDeepLinkSerializer());
    }

    /**
     * The request builder is always created here from uri and environment provider, so only the
     * resolver and serializer can be passed in.
     */
    public GenerateDeepLinkUsingUrlOpen(Uri uri,
            GenerateDeepLinkEnvironmentProvider environmentProvider,
            ConnectivityManager connectivityManager,
            GenerateDeepLinkServiceEndpointResolver endpointResolver,
            GenerateDeepLinkSerializer serializer) {
        this.uri = uri;
        this.connectivityManager = connectivityManager;
        this.environmentProvider = environmentProvider;
        this.serializer = serializer;
        this.endpointResolver = endpointResolver;
        requestBuilder = new GenerateDeepLinkRequestBuilder(uri, environmentProvider);
    }

    /**
     * Fails with IllegalStateException before any endpoint resolution or network I/O when there is
     * no active or connected network; connection, write and read failures come out as IOException.
     */
    public GenerateDeepLinkResponse generate() throws IOException, IllegalArgumentException, IllegalStateException {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            throw new IllegalStateException("No connectivity");
        }
        String endpoint = endpointResolver.resolveEndpoint();
        // The request comes from the subclass hook, not straight from the builder.
        GenerateDeepLinkRequest request = generateDeepLinkRequest();
        String serializedRequest = serializer.serialize(request);
        HttpURLConnection urlConnection = buildHttpRequest(endpoint);
        String response = executeHttpRequest(urlConnection, serializedRequest);
        return serializer.unserialize(response);
    }

    protected GenerateDeepLinkRequest generateDefaultDeepLinkRequest() {
        return requestBuilder.build();
    }

    /**
     * Only configures the connection; the server is not contacted until connect() in
     * executeHttpRequest. setDoOutput(true) is required so that getOutputStream can be used to
     * send the body.
     */
    protected HttpURLConnection buildHttpRequest(String endpoint) throws IOException {

        URL url = new URL(endpoint);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Content-type", "application/json");
        urlConnection.setConnectTimeout(CONNECTION_TIME_OUT_IN_MS);
        urlConnection.setReadTimeout(READ_TIME_OUT_IN_MS);
        urlConnection.setDoOutput(true);

        return urlConnection;
    }

    /**
     * Every failure path disconnects before rethrowing, and the success path disconnects after the
     * reply is fully read, so the connection is released in each case.
     */
    protected String executeHttpRequest(HttpURLConnection urlConnection, String request) throws IOException {
        OutputStream out;
        try {
            urlConnection.connect();
            out = urlConnection.getOutputStream();
        } catch (IOException e) {
            urlConnection.disconnect();
            throw e;
        }

        // Closing the writer at the end of this block flushes the buffered body to the stream; the
        // reply is only read after that, so the full request has been sent.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Charsets.UTF_8))) {
            writer.write(request);
        } catch (IOException e) {
            urlConnection.disconnect();
            throw e;
        }

        StringBuilder buffer = new StringBuilder();

        // HttpURLConnection throws IOException from getInputStream for error statuses such as 404
        // or 500, so those reach the caller through the catch below.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8))) {
            String inputLine;
            // readLine drops line terminators, so a reply of "{", "\"a\":1", "}" on three lines is
            // joined into "{\"a\":1}".
            while ((inputLine = reader.readLine()) != null)
                buffer.append(inputLine);
        } catch (IOException e) {
            urlConnection.disconnect();
            throw e;
        }

        urlConnection.disconnect();

        return buffer.toString();
    }

    /**
     * Subclass hook that supplies the request body sent by generate().
     */
    protected abstract GenerateDeepLinkRequest generateDeepLinkRequest();
}
