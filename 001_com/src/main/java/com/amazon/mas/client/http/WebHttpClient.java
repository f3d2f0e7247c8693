/*
 * Turns each AbstractWebRequest into an Apache HttpClient request and sends it through one shared
 * client, wrapping the answer in a WebResponse that reads the whole body at once. invoke builds a
 * fresh request for every attempt through toHttpRequest and keeps only the last IOException, which
 * becomes the cause of the WebHttpException thrown once all attempts have failed.
 */
package com.amazon.mas.client.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sends the client's HTTP requests, making each failed attempt again as often as the request says.
 * Answers with any status come back as responses; only a request that can't be made at all fails.
 */
@Singleton
public class WebHttpClient {
    /**
     * Built with the library defaults and shared by every call to this singleton.
     */
    private final CloseableHttpClient client = HttpClients.createDefault();

    @Inject
    public WebHttpClient() {
    }

    public WebResponse invoke(final AbstractWebRequest request) throws WebHttpException {
        IOException failure = null;
        // Attempts run from 0 to getRetries inclusive, so retries of 2 allows up to three tries. A
        // negative count makes no attempt and throws with a null cause.
        for (int attempt = 0; attempt <= request.getRetries(); attempt++) {
            try {
                // An IOException thrown while WebResponse reads the body also counts as a failed
                // attempt and leads to a retry.
                final HttpResponse response = client.execute(toHttpRequest(request));
                return new WebResponse(response);
            } catch (final IOException e) {
                failure = e;
            }
        }
        // Reached only when every attempt threw. The last failure is kept as the cause.
        throw new WebHttpException(failure);
    }

    private static HttpUriRequest toHttpRequest(final AbstractWebRequest request) {
        final RequestBuilder builder = RequestBuilder.create(request.getMethod()).setUri(request.getUri());
        for (final Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (request.getBody() != null) {
            // The body is always sent as UTF-8 text.
            builder.setEntity(new StringEntity(request.getBody(), "UTF-8"));
        }
        // A timeout of 0 or less keeps the client's defaults. A positive one, such as 5000, sets
        // both the connect and the socket timeout to five seconds.
        if (request.getTimeoutMillis() > 0) {
            builder.setConfig(RequestConfig.custom().setConnectTimeout(request.getTimeoutMillis())
                    .setSocketTimeout(request.getTimeoutMillis()).build());
        }
        return builder.build();
    }
}
