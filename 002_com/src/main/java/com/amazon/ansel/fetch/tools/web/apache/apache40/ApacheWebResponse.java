/*
 * Adapts an Apache HttpResponse to WebResponse, reading status and body from the wrapped response
 * on each call.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import com.amazon.ansel.fetch.tools.web.WebResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Apache specific web response
 */
public class ApacheWebResponse implements WebResponse {

    private final HttpResponse response;

    ApacheWebResponse(HttpResponse response) {
        this.response = response;
    }


    @Override
    public int getStatusCode() {
        // Yields -1 when the response has no status line.
        return this.response.getStatusLine() != null ? this.response.getStatusLine().getStatusCode() : -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        // Null when the response has no entity, so callers must check before reading.
        return this.response.getEntity() != null ? this.response.getEntity().getContent() : null;
    }
}
