// Stand-in for the AWS SDK's client base (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

import com.amazonaws.handlers.RequestHandler;
import com.amazonaws.http.AmazonHttpClient;
import com.amazonaws.http.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/** The base of a service client: its endpoint, HTTP client and request handlers. */
public abstract class AmazonWebServiceClient {
    protected String endpoint;
    protected final AmazonHttpClient client;
    protected final List<RequestHandler> requestHandlers = new ArrayList<RequestHandler>();

    protected AmazonWebServiceClient(ClientConfiguration clientConfiguration) {
        client = new AmazonHttpClient(clientConfiguration);
    }

    /** Sets the service's address, "host[:port][/path]" or a full http(s) URL (https is assumed). */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint.contains("://") ? endpoint : "https://" + endpoint;
    }

    /** Drops what the client kept of earlier answers. */
    public void shutdown() {
        client.shutdown();
    }

    protected ExecutionContext createExecutionContext() {
        return new ExecutionContext(requestHandlers);
    }
}
