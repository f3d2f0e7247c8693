package aapi.client.http;

import aapi.client.observable.internal.MetricsRecorder;

import java.io.Closeable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * An HTTP transport of the client: it sends a request and completes its answer on the given executor.
 */
public interface HttpClient extends Closeable {

    CompletableFuture<Http.Response> execute(Http.Request request, Executor executor);

    /** Sends a request whose answer may be streamed: a multipart body comes through the answer's publisher. */
    CompletableFuture<Http.Response> executeAndStream(Http.Request request, Executor executor,
            MetricsRecorder metricsRecorder);
}
