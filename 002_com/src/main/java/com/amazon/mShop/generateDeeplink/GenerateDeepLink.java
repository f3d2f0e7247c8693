/*
 * Requests a deep link from a remote service by POSTing a JSON request body and parsing the reply.
 * generate() checks connectivity, resolves the endpoint, takes the request from the subclass hook,
 * serializes it, and sends it through buildHttpRequest and executeHttpRequest, both protected so
 * subclasses can replace the transport. Subclasses must supply generateDeepLinkRequest and may
 * return generateDefaultDeepLinkRequest, which builds from the uri and environment.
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

public abstract class GenerateDeepLink {

    /**
     * 20 * 1000 gives 20,000 ms, so each of connect and read may take up to twenty seconds before
     * timing out.
     */
    private static final int CONNECTION_TIME_OUT_IN_MS = 20 * 1000;
    private static final int READ_TIME_OUT_IN_MS = 20 * 1000;
    private final Uri uri;
    private final ConnectivityManager connectivityManager;
    private final GenerateDeepLinkRequestBuilder requestBuilder;
    private final GenerateDeepLinkSerializer serializer;
    private final GenerateDeepLinkEnvironmentProvider environmentProvider;
    private final GenerateDeepLinkServiceEndpointResolver endpointResolver;

    @SuppressWarnings("PMD.ShortVariable")
    public GenerateDeepLink(
            final Uri uri,
            final GenerateDeepLinkEnvironmentProvider environmentProvider,
            final ConnectivityManager connectivityManager) {
        // Derives the endpoint resolver from the same uri and environment provider, and uses a new
        // default serializer.
        this(
                uri,
                environmentProvider,
                connectivityManager,
                new GenerateDeepLinkServiceEndpointResolver(uri, environmentProvider),
                new GenerateDeepLinkSerializer());
    }

    @SuppressWarnings("PMD.ShortVariable")
    public GenerateDeepLink(
            final Uri uri,
            final GenerateDeepLinkEnvironmentProvider environmentProvider,
            final ConnectivityManager connectivityManager,
            final GenerateDeepLinkServiceEndpointResolver endpointResolver,
            final GenerateDeepLinkSerializer serializer) {
        this.uri = uri;
        this.connectivityManager = connectivityManager;
        this.environmentProvider = environmentProvider;
        this.serializer = serializer;
        this.endpointResolver = endpointResolver;
        // Always built here from uri and environment, so unlike the resolver and serializer it
        // cannot be supplied by the caller.
        this.requestBuilder = new GenerateDeepLinkRequestBuilder(
                uri,
                environmentProvider);
    }

    /**
     * The order matters: the connectivity check runs before any endpoint resolution or
     * serialization, so offline calls fail fast without building a request.
     */
    public GenerateDeepLinkResponse generate() throws IOException, IllegalArgumentException, IllegalStateException {
        final NetworkInfo activeNetwork = this.connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which is treated the
        // same as a disconnected one.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            throw new IllegalStateException("No connectivity");
        }

        final String endpoint = endpointResolver.resolveEndpoint();

        // Uses the subclass hook, not the default builder, so each subclass decides the request
        // contents.
        final GenerateDeepLinkRequest request = generateDeepLinkRequest();
        final String requestBody = this.serializer.serialize(request);
        final HttpURLConnection connection = this.buildHttpRequest(endpoint);
        final String responseBody = this.executeHttpRequest(connection, requestBody);

        return this.serializer.unserialize(responseBody);
    }

    protected GenerateDeepLinkRequest generateDefaultDeepLinkRequest() {
        return this.requestBuilder.build();
    }

    protected HttpURLConnection buildHttpRequest(final String url) throws IOException {
        // openConnection only creates the connection object; no network traffic happens until
        // connect or a stream is requested.
        final HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setConnectTimeout(CONNECTION_TIME_OUT_IN_MS);
        connection.setReadTimeout(READ_TIME_OUT_IN_MS);
        // Required so getOutputStream can be used to write the POST body.
        connection.setDoOutput(true);

        return connection;
    }

    protected String executeHttpRequest(
            final HttpURLConnection connection,
            final String body) throws IOException {
        final OutputStream out;
        try {
            connection.connect();
            out = connection.getOutputStream();
        } catch (final IOException e) {
            connection.disconnect();
            throw e;
        }
        // Closing the writer also closes the output stream, which completes the body before the
        // response is read.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Charsets.UTF_8))) {
            writer.write(body);
        } catch (final IOException e) {
            connection.disconnect();
            throw e;
        }

        final InputStream in;
        // HttpURLConnection throws IOException here for error status codes such as 404 or 500, so
        // a non-success reply surfaces as an exception, not a body.
        try {
            in = connection.getInputStream();
        } catch (final IOException e) {
            connection.disconnect();
            throw e;
        }
        final StringBuilder response = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charsets.UTF_8))) {
            String line;
            // readLine drops line terminators, so a multi-line reply is joined into one line; for
            // example, a reply of "{", then "}", yields "{}".
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (final IOException e) {
            connection.disconnect();
            throw e;
        }

        // The success path and every caught failure all disconnect.
        connection.disconnect();

        // An empty reply gives an empty string, which is passed as-is to unserialize.
        return response.toString();
    }

    /**
     * This method should generate and return the GenerateDeepLinkRequest object to be used
     * to generate the DeepLink.
     */
    protected abstract GenerateDeepLinkRequest generateDeepLinkRequest();

}
