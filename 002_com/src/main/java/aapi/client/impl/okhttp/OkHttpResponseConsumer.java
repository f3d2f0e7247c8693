/*
 * Turns one OkHttp Response into an Http.Response and completes the given future with it.
 * Multipart responses are streamed: the future completes first, then the body is read in
 * buffer-sized chunks and each chunk goes to the event publisher, passing through the snappy
 * buffer when Content-Encoding mentions snappy. Other responses read the whole body into memory
 * when a positive Content-Length is known, then complete the future on the executor with a body
 * backed by those bytes. consumeResponse blocks its calling thread while the body is read.
 */
package aapi.client.impl.okhttp;

import aapi.client.http.Http;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.observable.internal.Metric;
import aapi.client.observable.internal.MetricsRecorder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import okhttp3.Response;
import okhttp3.ResponseBody;

class OkHttpResponseConsumer {
    private final int bufferSize;
    private final Executor executor;
    private final Http.AsyncEventPublisher eventPublisher;
    private final Http.Request httpRequest;
    private final CompletableFuture<Http.Response> httpResponseFuture;
    private final SnappyByteBuffer snappyByteBuffer;
    private final MetricsRecorder metricsRecorder;
    /**
     * Set by the handle methods before the future is completed. It is volatile because executor
     * tasks read it on another thread.
     */
    private volatile Http.Response httpResponse;

    OkHttpResponseConsumer(Http.AsyncEventPublisher eventPublisher, Http.Request httpRequest, CompletableFuture<Http.Response> httpResponseFuture, Executor executor, SnappyByteBuffer snappyByteBuffer, MetricsRecorder metricsRecorder) {
        this(eventPublisher, httpRequest, httpResponseFuture, executor, snappyByteBuffer, metricsRecorder, 8192);
    }

    /**
     * defaultBufferSize is the size of each read of a streamed body; the shorter constructor
     * passes 8192.
     */
    OkHttpResponseConsumer(Http.AsyncEventPublisher eventPublisher, Http.Request httpRequest, CompletableFuture<Http.Response> httpResponseFuture, Executor executor, SnappyByteBuffer snappyByteBuffer, MetricsRecorder metricsRecorder, int defaultBufferSize) {
        this.eventPublisher = eventPublisher;
        this.httpRequest = httpRequest;
        this.httpResponseFuture = httpResponseFuture;
        this.executor = executor;
        this.snappyByteBuffer = snappyByteBuffer;
        this.metricsRecorder = metricsRecorder;
        this.bufferSize = defaultBufferSize;
    }

    void consumeResponse(Response response) throws IOException {
        // The recorder is optional. When present, the first-byte duration is recorded before any
        // body bytes are read.
        if (metricsRecorder != null) {
            metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_FIRST_BYTE);
        }

        if (isStreamedResponse(response)) {
            handleStreamedResponse(response);
        } else {
            handleNonStreamedResponse(response);
        }
    }

    private void handleStreamedResponse(Response response) throws IOException {
        this.httpResponse = OkHttpResponses.streamed(httpRequest, response, eventPublisher);
        // The future completes before any body bytes are read, so callers can subscribe to the
        // publisher while chunks arrive. This completion runs on the current thread, not the
        // executor.
        httpResponseFuture.complete(httpResponse);
        // A missing Content-Encoding header becomes an empty string, so it counts as not snappy.
        boolean isSnappyEncoded = httpResponse.headers().contentEncoding().orElse("").contains("snappy");
        var responseBody = response.body();
        if (responseBody != null) {
            consumeStreamedResponseBody(responseBody, isSnappyEncoded);
        }
    }

    private void handleNonStreamedResponse(Response response) throws IOException {
        this.httpResponse = OkHttpResponses.nonStreamed(httpRequest, response);
        var responseBody = response.body();
        if (hasValidContentLength(responseBody)) {
            consumeNonStreamedResponseBody(responseBody);
        } else {
            // This path is taken when there is no body or the Content-Length is zero or less,
            // which includes OkHttp's -1 for an unknown length. The response is then completed
            // with its lazily opened body left unread.
            executor.execute(() -> httpResponseFuture.complete(httpResponse));
        }
    }

    private void consumeNonStreamedResponseBody(ResponseBody responseBody) throws IOException {
        try (var responseBodySource = responseBody.source()) {
            // The whole body is read into memory on the calling thread; only the completion is
            // handed to the executor.
            var body = responseBodySource.readByteArray();
            executor.execute(() -> {
                // The decorator ignores the original stream and returns a fresh stream over the
                // buffered bytes, because the OkHttp source is closed once the try block ends.
                var tempResponse = httpResponse.decorateBody(is -> new ByteArrayInputStream(body));
                httpResponseFuture.complete(tempResponse);
            });
        }
    }

    private void consumeStreamedResponseBody(ResponseBody responseBody, boolean isSnappyEncoded) throws IOException {
        var responseBodySource = responseBody.source();
        try (responseBodySource) {
            try {
                int numRead;
                byte[] buffer = new byte[this.bufferSize];
                // Reads continue until the source reports no more bytes. Each chunk is published
                // in order on this thread.
                while ((numRead = responseBodySource.read(buffer)) > 0) {
                    this.consumeStreamedBytes(ByteBuffer.wrap(buffer, 0, numRead), isSnappyEncoded);
                }
                // The publisher completes only after the whole body was read. A read failure
                // instead completes it exceptionally and is rethrown to the caller.
                eventPublisher.complete();
            } catch (IOException e) {
                eventPublisher.completeExceptionally(e);
                throw e;
            }
        }
    }

    private void consumeStreamedBytes(ByteBuffer byteBuffer, boolean isSnappyEncoded) {
        if (isSnappyEncoded) {
            // For snappy bodies a chunk is published only when bufferIfRequired returns a value,
            // so a single read may publish nothing.
            snappyByteBuffer.bufferIfRequired(byteBuffer)
                    .ifPresent(eventPublisher::publish);
        } else {
            eventPublisher.publish(byteBuffer);
        }
    }

    private boolean isStreamedResponse(Response response) {
        List<String> contentTypes = response.headers("Content-Type");
        // Only the first Content-Type header is checked. Any value containing "multipart", such as
        // multipart/mixed, selects the streamed path.
        return contentTypes.size() > 0 && contentTypes.get(0).contains("multipart");
    }

    private boolean hasValidContentLength(ResponseBody responseBody) {
        return responseBody != null && responseBody.contentLength() > 0;
    }
}
