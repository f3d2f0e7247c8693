/*
 * Holds a prepared request and the client to run it with; getResponse executes it and wraps the
 * reply, while abort cancels it through the request itself rather than through the client.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import com.amazon.ansel.fetch.tools.web.WebConnection;
import com.amazon.ansel.fetch.tools.web.WebResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class ApacheWebConnection implements WebConnection {

    private final HttpClient client;
    private final HttpRequestBase request;

    public ApacheWebConnection(HttpClient client, HttpRequestBase request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public WebResponse getResponse() throws IOException {
        // Each call executes the request through the client and wraps whatever response comes
        // back.
        HttpResponse response = this.client.execute(this.request);
        return new ApacheWebResponse(response);
    }

    @Override
    public void abort() {
        this.request.abort();
    }
}
