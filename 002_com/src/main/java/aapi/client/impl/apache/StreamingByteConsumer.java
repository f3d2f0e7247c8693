/*
 * Consumes an Apache response as it arrives and decides how to deliver it from the Content-Type.
 * For multipart responses the future is completed at once with a streamed response, and each chunk
 * is then published, after Snappy buffering when the encoding says so. For any other response the
 * bytes are collected in memory and the future is completed in buildResult with a body over those
 * bytes. An empty body completes the future early.
 */
package aapi.client.impl.apache;

import aapi.client.http.Http;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.observable.internal.Metric;
import aapi.client.observable.internal.MetricsRecorder;

import com.amazon.api.client.ext.apache.http.HttpResponse;
import com.amazon.api.client.ext.apache.http.nio.IOControl;
import com.amazon.api.client.ext.apache.http.nio.client.methods.AsyncByteConsumer;
import com.amazon.api.client.ext.apache.http.protocol.HttpContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

class StreamingByteConsumer extends AsyncByteConsumer<Http.Response> {
    /**
     * Set in onResponseReceived and read from the later byte and result callbacks.
     */
    private volatile Http.Response response;
    private volatile boolean isChunked = false;
    private volatile boolean isSnappyEncoded = false;
    private final Http.AsyncEventPublisher eventPublisher;
    private final Http.Request httpRequest;
    private final CompletableFuture<Http.Response> httpResponseFuture;
    private final Executor executor;
    private final SnappyByteBuffer snappyByteBuffer;
    private final MetricsRecorder metricsRecorder;
    /**
     * Collects the body of a non-multipart response until buildResult.
     */
    private final ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();

    StreamingByteConsumer(Http.AsyncEventPublisher eventPublisher, Http.Request httpRequest,
        CompletableFuture<Http.Response> httpResponseFuture, Executor executor,
        SnappyByteBuffer snappyByteBuffer, @Nullable MetricsRecorder metricsRecorder) {
      this.eventPublisher = eventPublisher;
      this.httpRequest = httpRequest;
      this.httpResponseFuture = httpResponseFuture;
      this.executor = executor;
      this.snappyByteBuffer = snappyByteBuffer;
      this.metricsRecorder = metricsRecorder;
    }

    @Override
    protected void onByteReceived(ByteBuffer byteBuffer, IOControl ioControl) {
      if (isChunked) {
        if (isSnappyEncoded) {
          // The Snappy buffer may hold bytes back, and a chunk is published only when it returns
          // one.
          snappyByteBuffer.bufferIfRequired(byteBuffer).ifPresent(eventPublisher::publish);
        } else {
          eventPublisher.publish(byteBuffer);
        }
      } else {
        // Copy only the received bytes; the buffer is reused after this call returns
        byte[] body = new byte[byteBuffer.remaining()];
        byteBuffer.get(body);
        // Non-streamed: collect the body; the future is completed once the whole body is received
        bodyBytes.write(body, 0, body.length);
      }
    }

    /**
     * Any Content-Type containing "multipart" selects streaming. In that case the future is
     * completed right here on the reactor thread rather than through the executor.
     */
    @Override
    protected void onResponseReceived(HttpResponse response) {
      if (metricsRecorder != null) {
        metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_FIRST_BYTE);
      }
      if (response.containsHeader("Content-Type")
          && response.getFirstHeader("Content-Type").getValue().contains("multipart")) {
        this.response = ApacheResponses.streamed(this.httpRequest, response, this.eventPublisher);
        // Returning a future as soon as the first response is received for a chunked request.
        // Ensures that the response body is made available to the consumer for probing only
        // once available
        httpResponseFuture.complete(this.response);
        isChunked = true;
        String contentEncoding =
            this.response.headers().contentEncoding().orElse("");
        // A missing Content-Encoding becomes "" and so is treated as not Snappy.
        isSnappyEncoded = contentEncoding.contains("snappy");
      } else {
        this.response = ApacheResponses.nonStreamed(this.httpRequest, response);
        // Handle responses with empty body
        if (response.getEntity() == null || response.getEntity().getContentLength() == 0L) {
          executor.execute(() -> httpResponseFuture.complete(this.response));
        }
      }
    }

    @Override
    protected Http.Response buildResult(HttpContext httpContext) {
      // Called after the whole body has been consumed. If no response was ever received, response
      // is null and nothing is completed.
      if (!isChunked && this.response != null) {
        // Non-streamed: complete the future with the full received body on the executor
        byte[] body = bodyBytes.toByteArray();
        // The body is replaced with a fresh stream over the collected bytes, so it can be read
        // after the connection is released.
        Http.Response fullResponse = this.response.decorateBody(
            inputStream -> new ByteArrayInputStream(body));
        this.response = fullResponse;
        executor.execute(() -> httpResponseFuture.complete(fullResponse));
      }
      return this.response;
    }
  }
