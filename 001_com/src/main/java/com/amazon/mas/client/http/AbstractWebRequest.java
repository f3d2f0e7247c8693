package com.amazon.mas.client.http;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the app store client: its method, address, headers, body and how often a
 * failed attempt is retried.
 */
public abstract class AbstractWebRequest {
    private final String method;
    private final URI uri;
    private final Map<String, String> headers;
    private final String body;
    private final int retries;
    private final int timeoutMillis;

    protected AbstractWebRequest(final String method, final URI uri, final Map<String, String> headers,
                                 final String body, final int retries, final int timeoutMillis) {
        this.method = method;
        this.uri = uri;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        this.retries = retries;
        this.timeoutMillis = timeoutMillis;
    }

    public String getMethod() {
        return method;
    }

    public URI getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The body to send, or null. */
    public String getBody() {
        return body;
    }

    /** How many more times a failed attempt is made. */
    public int getRetries() {
        return retries;
    }

    /** The connect and read timeout in milliseconds; 0 for the client's default. */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }
}
