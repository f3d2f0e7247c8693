/*
 * Starts a streamed request for a context and leaves result delivery to a
 * StreamingResponseHandler. Each call checks that the context has an entity parser and that an
 * executor is set, converts the context to a UNL request, and creates a new Snappy buffer and
 * metrics recorder. After two execution counts are recorded, the handler is given to the HTTP
 * client's executeAndStream. The shared client, executor and interceptor list are reused across
 * calls, and close does nothing.
 */
package aapi.client.impl;

import aapi.client.core.types.HasResource;
import aapi.client.http.UNLHttpChunkInterceptor;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.metrics.Metric;
import aapi.client.metrics.MetricsRecorder;
import aapi.client.metrics.MetricsRecorderFactory;

import com.amazon.unl.UNLHttpClient;
import com.amazon.unl.http.Request;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

class UntypedRequestExecutionChain implements RequestExecutionChain {
	private final UNLHttpClient httpClient;
	private final ExecutorService executorService;
	private final MetricsRecorderFactory metricsRecorderFactory;
	private final List<UNLHttpChunkInterceptor> streamingResponseInterceptors;

	UntypedRequestExecutionChain(UNLHttpClient httpClient,
	                             ExecutorService executorService,
	                             MetricsRecorderFactory metricsRecorderFactory,
	                             List<UNLHttpChunkInterceptor> streamingResponseInterceptors) {

		this.httpClient = httpClient;
		this.executorService = executorService;
		this.metricsRecorderFactory = metricsRecorderFactory;
		this.streamingResponseInterceptors = streamingResponseInterceptors;
	}

	@Override
	public <T extends HasResource> CompletableFuture<T> execute(RequestContext requestContext) {
		// Both checks throw IllegalStateException before any metric is sent, so misconfigured
		// calls are not counted as executed.
		ensureEntityParser(requestContext);
		ensureExecutorService();

		Request request = requestContext.toUNLHttpRequest(requestContext.entityParser());
		// Created per call and passed only to this request's handler, so no buffer is shared
		// between requests.
		SnappyByteBuffer snappyByteBuffer = new SnappyByteBuffer();

		// calculate metrics
		MetricsRecorder metricsRecorder = metricsRecorderFactory.createMetricsRecorder();
		// A new recorder is created on every call. Each handler keeps the recorder it was given.
		metricsRecorder.recordAndSendCountMetric(Metric.COUNT_EXECUTED_REQUEST);
		metricsRecorder.recordAndSendCountMetric(Metric.COUNT_EXECUTED_RAW_REQUEST);

		StreamingResponseHandler streamingResponseHandler =
			new StreamingResponseHandler(
				snappyByteBuffer, requestContext, executorService, metricsRecorder, streamingResponseInterceptors);
		// The call hands response handling to the handler's callbacks; this method returns without
		// waiting for them.
		httpClient.executeAndStream(request, streamingResponseHandler);

		// Results are delivered through the request context's completable entities.
		return null;
	}

	/**
	 * Nothing is released; the client and executor passed in are not shut down here.
	 */
	@Override
	public void close() throws IOException {

	}

	private void ensureEntityParser(RequestContext requestContext) {
		if (requestContext.entityParser() == null) {
			throw new IllegalStateException("EntityParser is not configured. " +
					"Make sure the class that extends AbstractResource has passed in an entityParser.");
		}
	}

	private void ensureExecutorService() {
		if (executorService == null) {
			throw new IllegalStateException("Async Executor Service is not configured. To use asynchronous HTTP" +
					" requests use AmazonApiClientBuilder.withAsyncExecutor() to configure an executor.");
		}
	}
}
