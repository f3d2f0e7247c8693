/*
 * Builds AbstractWebRequest objects through its private Request subclass, which only passes its
 * arguments on. The two method-and-URL forms give no headers, no body and timeout 0. fromJSON
 * reads each field and falls back to GET, no retries and timeout 0 when a field is absent.
 */
package com.amazon.mas.client.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the client's HTTP requests, from a method and address or from a JSON description:
 * {"endpoint": url, "method": "GET", "headers": {...}, "body": text, "retries": n, "timeout": ms}.
 */
@Singleton
public class WebRequestFactory {
    @Inject
    public WebRequestFactory() {
    }

    /**
     * Retries of 0 means a single attempt.
     */
    public AbstractWebRequest fromMethodUrl(final String method, final String url) {
        return fromMethodUrlRetries(method, url, 0);
    }

    public AbstractWebRequest fromMethodUrlRetries(final String method, final String url, final int retries) {
        // URI.create throws IllegalArgumentException for a malformed url. The fresh empty header
        // map is then wrapped read-only by the request.
        return new Request(method, URI.create(url), new LinkedHashMap<String, String>(), null, retries, 0);
    }

    public AbstractWebRequest fromJSON(final JSONObject json) throws JSONException {
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        // optJSONObject gives null when "headers" is missing or is not an object, and such a
        // request then has no headers.
        final JSONObject headerJson = json.optJSONObject("headers");
        if (headerJson != null) {
            // The LinkedHashMap keeps the headers in the order that keys() yields them.
            for (final Iterator<String> names = headerJson.keys(); names.hasNext(); ) {
                final String name = names.next();
                headers.put(name, headerJson.getString(name));
            }
        }
        // "endpoint" is the only required field, and getString throws JSONException without it.
        // The body stays null unless the key is present.
        return new Request(json.optString("method", "GET"), URI.create(json.getString("endpoint")), headers,
                json.has("body") ? json.getString("body") : null, json.optInt("retries", 0),
                json.optInt("timeout", 0));
    }

    private static final class Request extends AbstractWebRequest {
        Request(final String method, final URI uri, final Map<String, String> headers, final String body,
                final int retries, final int timeoutMillis) {
            super(method, uri, headers, body, retries, timeoutMillis);
        }
    }
}
