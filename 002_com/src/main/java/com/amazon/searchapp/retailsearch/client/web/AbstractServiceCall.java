/*
 * Sends one request through a NetWebClient and turns the JSON body into the result type. execute
 * lets the interceptor change the parameters, builds the address with getUrl, sends it and parses
 * what comes back. Subclasses fix the method, address and result type, and decide how onError
 * tells their listener.
 */
package com.amazon.searchapp.retailsearch.client.web;

import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * A service call that sends its parameters in the query string and reads a JSON answer into T.
 */
public abstract class AbstractServiceCall<T> implements ServiceCall<T> {
    /**
     * Shared by every call. It fills private fields directly and skips keys the model has no field
     * for, so model classes need no setters and new answer keys do not break parsing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final NetWebClient webClient;
    private final String method;
    private final String url;
    private final CollectionMap<String, String> parameters;
    private final ServiceCallInterceptor interceptor;
    private final Class<T> resultType;

    protected AbstractServiceCall(NetWebClient webClient, String method, String url,
                                  CollectionMap<String, String> parameters,
                                  ServiceCallInterceptor interceptor, Class<T> resultType) {
        this.webClient = webClient;
        this.method = method;
        this.url = url;
        this.parameters = parameters;
        this.interceptor = interceptor;
        this.resultType = resultType;
    }

    @Override
    public CollectionMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * Tells the call's listener of a failure.
     */
    protected abstract void onError(Exception error);

    @Override
    public T execute() throws IOException {
        try {
            // Runs before getUrl so that parameters the interceptor adds end up in the address.
            if (interceptor != null) {
                interceptor.process(this);
            }
            final String body = webClient.send(method, getUrl());
            // An empty body gives null instead of a parse error.
            return body.isEmpty() ? null : MAPPER.readValue(body, resultType);
        } catch (IOException e) {
            onError(e);
            throw e;
        }
    }

    /**
     * @return the address with the parameters in its query string; null values are left out
     */
    public String getUrl() throws UnsupportedEncodingException {
        final StringBuilder query = new StringBuilder(url);
        // An address that already has a query gets '&' before the first parameter, otherwise '?'.
        // For example, alias 'aps' then prefix 'a b' give ?alias=aps&prefix=a+b.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            for (String value : entry.getValue()) {
                if (value == null) {
                    continue;
                }
                query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
        }
        return query.toString();
    }
}
