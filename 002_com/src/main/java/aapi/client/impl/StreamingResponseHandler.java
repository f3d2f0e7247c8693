/*
 * Receives a streamed HTTP response through UNL callbacks and feeds its multipart body to a MIME
 * parser that completes the request context's entities. onResponse checks the media type and
 * status, and on success stores the response, its request, the Snappy flag and a new parser.
 * onData handles chunks only after all three of those fields are set, optionally passing them
 * through the Snappy buffer and then through the interceptors before parsing. onDataComplete and
 * onFailure close out the parser, or complete unfinished entities directly when no parser was
 * created. dataChunkNumber numbers chunks for per-chunk metrics and is reset to zero on completion
 * and on each error path.
 */
package aapi.client.impl;

import aapi.client.APIException;
import aapi.client.core.ApiMediaType;
import aapi.client.http.MimeMultiPartParser;
import aapi.client.http.MimePartHandler;
import aapi.client.http.UNLHttpChunkInterceptor;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.metrics.Metric;
import aapi.client.metrics.MetricsRecorder;

import android.util.Log;

import com.amazon.mshop.storageservice.StorageServiceException;
import com.amazon.mshop.storageservice.api.StorageService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.unl.UNLStreamingCallback;
import com.amazon.unl.http.Request;
import com.amazon.unl.http.Response;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class StreamingResponseHandler implements UNLStreamingCallback {

	private static final String TAG = StreamingResponseHandler.class.getSimpleName();
	private static final String STORAGE_KEY_IS_SECOND_REQUEST = "isSecondRequestViaUDL";
	private static final String STORAGE_INSTANCE_ID = "Core:UDL:Canary";
	private static final int HTTP_STATUS_BASE = 100;
	private static final int SERVICE_UNAVAILABLE = 503;
	/**
	 * Falls inside the 2xx range, so the range test alone would accept it; onResponse rejects it
	 * explicitly.
	 */
	private static final int SERVER_CACHED_ONLY_NOT_FOUND = 281;

	private final RequestContext requestContext;
	private final ExecutorService executorService;
	private final MetricsRecorder metricsRecorder;
	private final SnappyByteBuffer snappyByteBuffer;
	private final List<UNLHttpChunkInterceptor> streamingResponseInterceptors;

	private Request request;
	private Response response;
	private MimeMultiPartParser mimeMultiPartParser;
	private boolean isUsingSnappy = false;
	/**
	 * Counts chunks of the current response; it is pre-incremented in onData, so the first chunk
	 * is reported as number 1.
	 */
	private int dataChunkNumber;

	public StreamingResponseHandler(final SnappyByteBuffer snappyByteBuffer,
	                                final RequestContext requestContext,
	                                final ExecutorService executorService,
	                                final MetricsRecorder metricsRecorder,
	                                final List<UNLHttpChunkInterceptor> streamingResponseInterceptors) {
		this.snappyByteBuffer = snappyByteBuffer;
		this.requestContext = requestContext;
		this.executorService = executorService;
		this.metricsRecorder = metricsRecorder;
		this.streamingResponseInterceptors = streamingResponseInterceptors;
		this.dataChunkNumber = 0;
	}

	@Override
	public void onResponse(Response response) {
		try {
			metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_FIRST_BYTE);

			ApiMediaType mediaType = Optional
					.ofNullable(response.headers().valueOf("Content-Type"))
					.map(ApiMediaType::fromStringOrNull).orElse(null);

			// Throws APIException for a missing, unsupported or structurally mismatched media
			// type, so past this line mediaType is non-null and entityType() below cannot hit a
			// null.
			handleInvalidMediaType(mediaType, response, request, requestContext);

			// Integer division keeps the hundreds digit: 204/100 = 2 passes, 304/100 = 3 fails,
			// and 281/100 = 2 is rejected only by the second test.
			boolean isOk = response.status().code() / HTTP_STATUS_BASE == 2
					&& response.status().code() != SERVER_CACHED_ONLY_NOT_FOUND;

			if (!isOk) {
				throw new APIException("Failed to retrieve resource. EntityType:" + mediaType.entityType(), request,
						response);
			}

			handleResponse(response, mediaType);
		} catch (IOException | APIException e) {
			metricsRecorder.recordAndSendCountMetric(new Metric.MetricBasedErrorCategory(Metric.COUNT_RECEIVED_RAW_REQUEST_BASED_ERROR_CATEGORY, Metric.ErrorCategory.RESPONSE_ERROR));
			dataChunkNumber = 0;
			requestContext
					.completableEntities()
					.completeUnfinished(
							new Exception("Status code: " + response.status().code() + ". Error message: " + e.getMessage()));
		}
	}

	@Override
	public void onData(byte[] bytes) {
		// Chunks arriving before onResponse succeeded, or after it failed, are dropped, because
		// these fields are assigned only at the end of handleResponse.
		if (this.request != null && this.response != null && this.mimeMultiPartParser != null) {
			metricsRecorder.recordAndSendDurationMetric(new Metric.MetricBasedOrdinalNumber(Metric.DURATION_RECEIVED_BYTES_NUMBER, ++dataChunkNumber));
			final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			if (isUsingSnappy) {
				// A chunk reaches the parser only when bufferIfRequired yields a buffer; an empty
				// Optional leaves this chunk unparsed for now.
				snappyByteBuffer.bufferIfRequired(byteBuffer).ifPresent(nextByteBuffer -> handleBytes(request, response, mimeMultiPartParser, nextByteBuffer));
			} else {
				handleBytes(request, response, mimeMultiPartParser, byteBuffer);
			}
		}
	}

	@Override
	public void onDataComplete() {
		metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_LAST_BYTE);

		try {
			StorageService storageService = ShopKitProvider.getService(StorageService.class);
			// The stored flag picks which of the two last-byte metrics is sent. The generic
			// last-byte metric above has already been recorded either way.
			if (storageService.getStorageInstance(STORAGE_INSTANCE_ID).getBool(STORAGE_KEY_IS_SECOND_REQUEST)) {
				metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_LAST_BYTE_FOR_SECOND_REQUEST);
			} else { // isSecondRequestViaUDL == false
				metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_LAST_BYTE_FOR_FIRST_REQUEST);
			}
		} catch (StorageServiceException e) {
			Log.w(TAG, "Failed to read the storage key for 'isSecondRequestViaUDL'" + e.getMessage());
		}

		dataChunkNumber = 0;
		// Null when onResponse failed; in that case the entities were already completed in its
		// catch block.
		if (mimeMultiPartParser != null) {
			mimeMultiPartParser.complete();
		}
	}

	@Override
	public void onFailure(Exception ex) {
		metricsRecorder.recordAndSendCountMetric(new Metric.MetricBasedErrorCategory(Metric.COUNT_RECEIVED_RAW_REQUEST_BASED_ERROR_CATEGORY, Metric.ErrorCategory.NETWORK_ERROR));
		dataChunkNumber = 0;
		// Once a parser exists, the failure goes through it; otherwise the entities are completed
		// directly with the same exception.
		if (mimeMultiPartParser != null) {
			mimeMultiPartParser.completeExceptionally(ex);
		} else {
			requestContext.completableEntities().completeUnfinished(ex);
		}
	}

	private void handleResponse(Response response, ApiMediaType mediaType) throws IOException {
		// The boundary parameter is required. Its absence throws before any field is set, so
		// onData keeps ignoring chunks and onResponse fails the entities.
		String boundary = mediaType.mediaType().parameter("boundary")
				.orElseThrow(() -> new IOException(
						"Streamed response missing boundary in Response Headers: " + response.headers()));
		this.response = response;
		this.request = response.request();
		// An absent Content-Encoding header defaults to the empty string, which turns Snappy off.
		// Any value containing "snappy" turns it on.
		this.isUsingSnappy = response.headers().valueOf("Content-Encoding", "").contains("snappy");
		this.mimeMultiPartParser = createMultiPartParser(boundary, mediaType);
	}

	/**
	 * Protected so a subclass can supply a different parser. The parser's part handler gets the
	 * context's entity parser, the response media type, the executor and the recorder.
	 */
	protected MimeMultiPartParser createMultiPartParser(String boundary, ApiMediaType mediaType) {
		return new MimeMultiPartParser(boundary,
				new MimePartHandler(requestContext.entityParser(), mediaType.mediaType(), executorService,
						requestContext, metricsRecorder), null);
	}

	private void handleInvalidMediaType(ApiMediaType mediaType, Response response, Request request,
	                                    RequestContext context) throws APIException {
		if (mediaType == null) {
			// A 503 whose status message contains "Service Unavailable" gets its own message. Any
			// other response without a usable media type is reported as unsupported.
			if (response.status().code() == SERVICE_UNAVAILABLE
					&& response.status().message().contains("Service Unavailable")) {
				throw new APIException("A VIP spillover occurred when attempting to contact AmazonAPIService", request,
						response);
			}

			throw new APIException("Response media type is unsupported", request, response);
		}

		// The response's structure must equal the one the configured entity parser expects, even
		// when the media type itself parsed.
		if (!context.entityParser().structure().equals(mediaType.structure())) {
			throw new APIException("Response media type has an unsupported structure", request, response);
		}
	}

	private void handleBytes(Request request, Response response, MimeMultiPartParser mimeMultiPartParser, ByteBuffer byteBuffer) {
		try {
			ByteBuffer nextByteBuffer = byteBuffer;
			// Interceptors run from last to first, each receiving the previous one's output. With
			// three, the order is index 2, then 1, then 0, and only index 0's result is parsed.
			for (int i = streamingResponseInterceptors.size() -1; i >= 0; i--) {
				nextByteBuffer = streamingResponseInterceptors.get(i).intercept(nextByteBuffer, response, request);
			}
			mimeMultiPartParser.parseBytes(nextByteBuffer);
		} catch (Exception e) {
			metricsRecorder.recordAndSendCountMetric(new Metric.MetricBasedErrorCategory(Metric.COUNT_RECEIVED_REQUEST_BASED_ERROR_CATEGORY, Metric.ErrorCategory.PARSING_ERROR));
			dataChunkNumber = 0;
			mimeMultiPartParser.completeExceptionally(e);
		}
	}
}
