/*
 * An HttpClient that never sends anything. Both execute methods return a future already failed
 * with UnsupportedOperationException naming the request's URI, and close has nothing to release.
 */
package aapi.client.impl.unl;

import aapi.client.http.Http;
import aapi.client.http.HttpClient;
import aapi.client.observable.internal.MetricsRecorder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * The HTTP transport of a client that sends through the network layer instead: every request fails.
 */
public class MuteHttpClient implements HttpClient {

    @Override
    public CompletableFuture<Http.Response> execute(Http.Request request, Executor executor) {
        return refuse(request);
    }

    @Override
    public CompletableFuture<Http.Response> executeAndStream(Http.Request request, Executor executor,
            MetricsRecorder metricsRecorder) {
        return refuse(request);
    }

    /**
     * The error goes into the returned future rather than being thrown, so callers meet it through
     * the usual path of a failed request, such as exceptionally or join.
     */
    private static CompletableFuture<Http.Response> refuse(Http.Request request) {
        final CompletableFuture<Http.Response> response = new CompletableFuture<>();
        response.completeExceptionally(new UnsupportedOperationException(
                "This client sends through the network layer, not through an HTTP transport: " + request.uri()));
        return response;
    }

    @Override
    public void close() {
    }
}
