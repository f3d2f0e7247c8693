package com.amazon.mas.client.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The answer to one of the client's HTTP requests, with its body read in full.
 */
public class WebResponse {
    private final HttpResponse response;
    private final byte[] body;

    public WebResponse(final HttpResponse response) throws IOException {
        this.response = response;
        final HttpEntity entity = response.getEntity();
        this.body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }

    public HttpResponse getResponse() {
        return response;
    }

    /** Whether the status code is 2xx. */
    public boolean wasSuccessful() {
        final int status = response.getStatusLine().getStatusCode();
        return status >= 200 && status < 300;
    }

    /** The body as UTF-8 text; empty when there is none. */
    public String getEntityBody() {
        try {
            return new String(body, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body as a stream. */
    public InputStream getEntityStream() {
        return new ByteArrayInputStream(body);
    }

    /** The size of the body in bytes. */
    public long getTotalBytes() {
        return body.length;
    }
}
