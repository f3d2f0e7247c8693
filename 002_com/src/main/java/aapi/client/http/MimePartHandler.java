package aapi.client.http;

import aapi.client.core.ApiMediaType;
import aapi.client.core.EntityParser;
import aapi.client.core.MediaType;
import aapi.client.core.untyped.EntityHeaders;
import aapi.client.impl.RequestContext;
import aapi.client.impl.jackson.UntypedNodeParser;
import aapi.client.metrics.Metric;
import aapi.client.metrics.MetricsRecorder;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of a streamed answer as the multipart parser finds them. Each part is one entity: a status
 * line such as "200 OK", its headers (its media type in Content-Type, its identity in Content-ID: "0" for the
 * requested entity, which is the default, another for an entity that it promises), and its body, which the
 * entity parser reads on the executor and hands to the request.
 */
public class MimePartHandler {

    static final String IDENTITY_HEADER = "Content-ID";
    private static final Pattern STATUS_LINE = Pattern.compile("(?:HTTP/\\S+\\s+)?(\\d{3})\\s*(.*)");

    private final EntityParser entityParser;
    private final MediaType mediaType;
    private final ExecutorService executorService;
    private final RequestContext requestContext;
    private final MetricsRecorder metricsRecorder;

    private Http.Status status;
    private Http.Headers.Builder headers;

    public MimePartHandler(EntityParser entityParser, MediaType mediaType, ExecutorService executorService,
            RequestContext requestContext, MetricsRecorder metricsRecorder) {
        this.entityParser = entityParser;
        this.mediaType = mediaType;
        this.executorService = executorService;
        this.requestContext = requestContext;
        this.metricsRecorder = metricsRecorder;
    }

    public void startPart() {
        status = new Http.Status(0);
        headers = Http.Headers.builder();
    }

    /** The part's status line: its code, after an "HTTP/1.1" if the line starts with one, then its reason. */
    public void status(String statusLine) {
        final Matcher line = STATUS_LINE.matcher(statusLine.trim());
        status = line.matches() ? new Http.Status(Integer.parseInt(line.group(1)), line.group(2))
                : new Http.Status(0, statusLine);
    }

    public void header(String name, String value) {
        headers.add(name, value);
    }

    /** Reads the part's entity on the executor; the future ends when it has been handed to the request. */
    public CompletableFuture<?> body(byte[] body) {
        final Http.Status partStatus = status;
        final Http.Headers partHeaders = headers.build();
        final String identity = partHeaders.value(IDENTITY_HEADER).orElse("0");
        final ApiMediaType partType = partHeaders.contentType().map(ApiMediaType::fromStringOrNull).orElse(null);
        final MediaType partMediaType = partType == null ? mediaType : partType.mediaType();
        final String entityType = partType == null ? mediaType.parameter("type").orElse("") : partType.entityType();
        if (!partStatus.is2xx() && !"0".equals(identity)) {
            metricsRecorder.recordAndSendCountMetric(new Metric.MetricBasedErrorCategory(
                    Metric.COUNT_RECEIVED_REQUEST_BASED_ERROR_CATEGORY, Metric.ErrorCategory.SUBRESOURCE_RESPONSE_ERROR));
        }
        return CompletableFuture.runAsync(() -> {
            try {
                entityParser.parseBody(body, partStatus, entityType, identity, new EntityHeaders(partHeaders),
                        partMediaType, requestContext);
            } catch (IOException | RuntimeException e) {
                metricsRecorder.recordAndSendCountMetric(new Metric.MetricBasedErrorCategory(
                        Metric.COUNT_RECEIVED_REQUEST_BASED_ERROR_CATEGORY, "0".equals(identity)
                                ? Metric.ErrorCategory.PARSING_ERROR : Metric.ErrorCategory.SUBRESOURCE_PARSING_ERROR));
                requestContext.completableEntities().completeExceptionally(identity, e);
            }
        }, executorService);
    }

    /**
     * The answer has ended: promised entities that no part brought are handed on as failed ones, where the
     * parser makes them, and the request ends.
     */
    public void endMessage() {
        if (entityParser instanceof UntypedNodeParser) {
            ((UntypedNodeParser) entityParser).handleMissingSubResources(requestContext);
        }
        metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_RECEIVED_LAST_ENTITY);
        requestContext.completableEntities().end();
    }

    /** The answer has broken off: the entities still awaited fail with the cause. */
    public void endMessage(Exception cause) {
        requestContext.completableEntities().completeUnfinished(cause);
    }
}
