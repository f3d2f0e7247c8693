package aapi.client.interceptors;

import static java.nio.charset.StandardCharsets.UTF_8;

import aapi.client.http.Http;
import aapi.client.http.Http.Headers;
import aapi.client.http.Http.Request;
import aapi.client.http.Http.Response;
import aapi.client.http.Http.ResponseMetaData;
import aapi.client.http.Http.Status;
import aapi.client.http.HttpChunkInterceptor;
import aapi.client.http.HttpInterceptor;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.util.RawValue;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * This interceptor logs both the request and its response, including headers and body depending
 * on the configured {@link Level}. It doesn't interfere in the chain and the body is restored right
 * after with the original content
 */
public final class LoggingInterceptor implements HttpChunkInterceptor, HttpInterceptor {

  /**
   * One mapper is shared by all calls and is only used here to create the JSON nodes for log
   * entries.
   */
  private static final ObjectMapper OBJECT_MAPPER =
      new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

  /**
   * Set by the constructor; a null level or logger throws on first use.
   */
  private boolean includeInterceptedRequest;
  private Level level;
  private HttpLogger logger;

  public LoggingInterceptor(final Level level, final HttpLogger logger,
      final boolean includeInterceptedRequest) {
    this.level = level;
    this.logger = logger;
    this.includeInterceptedRequest = includeInterceptedRequest;
  }

  @Override
  public CompletableFuture<Response> intercept(final Request request,
      final HttpInterceptor.Chain chain)
      throws IOException {
    // Holds the request as it reached this interceptor. It is filled before the chain proceeds and
    // is reused for the failure entry and for "interceptedRequest".
    final ObjectNode node = OBJECT_MAPPER.createObjectNode();
    // logRequest runs before proceed because at BODY it drains the request body. The rebuilt
    // request it returns is the one passed on, so later interceptors can still read the body.
    return chain.proceed(logRequest(request, node)).handle((response, throwable) -> {
      if (throwable != null) {
        onException(node, throwable);
        // A CompletionException is rethrown as is, so it is not wrapped twice. Any other throwable
        // is wrapped, because the handle lambda cannot throw checked exceptions.
        if (throwable instanceof CompletionException) {
          throw (CompletionException) throwable;
        }
        throw new CompletionException(throwable);
      }
      try {
        return onResponse(response, node);
      } catch (Exception e) {
        // Reading a body can throw IOException, so the returned future completes exceptionally
        // instead.
        throw new CompletionException(e);
      }
    });

  }

  /**
   * A failed call is always logged with status 400 and the throwable's message, whatever the
   * actual cause was.
   */
  private void onException(final ObjectNode node, final Throwable throwable) {
    final ObjectNode exceptionNode = OBJECT_MAPPER.createObjectNode();
    exceptionNode.set("request", node);
    exceptionNode.put("exception", throwable.toString());

    logger.log(new HttpLogEntry(new Status(400, throwable.getMessage()), exceptionNode.toString()));
  }

  /**
   * "request" is built from response.request(), the request as it left the chain after later
   * interceptors. The pre-chain node is added only with includeInterceptedRequest.
   */
  private Response onResponse(Response response, ObjectNode node) throws IOException {
    final ObjectNode logNode = OBJECT_MAPPER.createObjectNode();
    final ObjectNode requestNode = OBJECT_MAPPER.createObjectNode();
    final Request request = logRequest(response.request(), requestNode);
    final ObjectNode responseNode = OBJECT_MAPPER.createObjectNode();
    response = logResponse(response, request, responseNode);

    logNode.set("request", requestNode);
    logNode.set("response", responseNode);
    if (includeInterceptedRequest) {
      logNode.set("interceptedRequest", node);
    }

    logger.log(new HttpLogEntry(response.status(), logNode.toString()));
    return response;
  }

  @Override
  public ByteBuffer intercept(ByteBuffer byteBuffer, final ResponseMetaData metaData,
      final Request request) {

    // Chunk entries carry no status. The text is read through array() from position for remaining
    // bytes, so the buffer must be array-backed. The position is left untouched, so the returned
    // buffer still reads in full.
    if (level.ordinal() >= Level.BODY.ordinal()) {
      logger.log(new HttpLogEntry(OBJECT_MAPPER.createObjectNode()
          .put("part", new String(byteBuffer.array(), byteBuffer.position(), byteBuffer.remaining(),
              UTF_8))
          .toString()));
    }

    return byteBuffer;
  }

  private Request logRequest(Request request, ObjectNode node) throws IOException {
    node.put("verb", request.verb().name());
    node.put("uri", request.uri().toString());

    if (level.ordinal() >= Level.HEADERS.ordinal()) {
      node.set("headers", toJsonNode(request.headers()));
    }

    // At BODY the whole body is read into memory. The request is then rebuilt with those bytes,
    // because the original stream is consumed.
    if (level.ordinal() >= Level.BODY.ordinal() && request.verb().hasBody()) {
      byte[] requestBody = ByteStreams.toByteArray(request.body());
      // The body is inserted verbatim, so the log line is valid JSON only when the body is JSON
      // text.
      node.putRawValue("body", rawValue(requestBody));
      request = Request.builder(request).body(requestBody).build();
    }
    return request;
  }

  private Response logResponse(Response response, Request request, ObjectNode node)
      throws IOException {
    node.put("status", response.status().toString());

    if (level.ordinal() >= Level.HEADERS.ordinal()) {
      node.set("headers", toJsonNode(response.headers()));
    }

    if (level.ordinal() >= Level.BODY.ordinal()) {
      byte[] body = ByteStreams.toByteArray(response.body());
      node.putRawValue("body", rawValue(body));
      // The consumed stream is replaced by a stream over the buffered bytes, so the caller still
      // receives the full body.
      response = response.decorateBody(f -> new ByteArrayInputStream(body));
    }
    return response;
  }

  private RawValue rawValue(byte[] body) {
    return new RawValue(new String(body, UTF_8));
  }

  /**
   * Null headers log as an empty object; a repeated header name keeps the last value put.
   */
  private JsonNode toJsonNode(Headers headers) {
    final ObjectNode headerNode = OBJECT_MAPPER.createObjectNode();
    if (headers != null) {
      headers.forEach(headerNode::put);
    }
    return headerNode;
  }

  /**
   * The Log Level is used by the {@link LoggingInterceptor} to define how many network information
   * should be included in logs
   */
  public enum Level {

    /**
     * Includes only basic information such as: {@code method} {@code url}
     */
    BASIC,

    /**
     * Includes the level {@link #BASIC} plus the {@code headers}
     */
    HEADERS,

    /**
     * Includes the level {@link #HEADERS} plus the {@code body}
     */
    BODY
  }

  /**
   * The http logger receives the log entries composed by the {@link LoggingInterceptor} through
   * {@link HttpLogger#log(HttpLogEntry)}.
   * <p>
   * The log entry is in a JSON format (pretty print is disabled) containing the following
   * information:
   * <pre class="code">
   * {
   *  "request": {
   *    "verb": "GET",    -- http verb
   *    "uri": "/users",  -- request uri
   *    "headers": {      -- available if the level is set to
   *      "content-type": "application/json"
   *    },                -- #headers or #body
   *    "body": {}        -- if the request verb has a body and level is set to #body
   *                         it will include the raw data
   *  },
   *  "response": {
   *    "status": "...",  -- response status
   *    "headers": {      -- available if the level is set to
   *      "content-type": "application/json"
   *    },                -- #headers or #body
   *    "body": {}        -- if level is set to #body it will include the raw data
   *  },
   *  "interceptedRequest": { -- only included when includeInterceptedRequest is set. It is the
   *                          --   request as it reached this logger, so any interceptor that is
   *                          --   declared after this logger will have no effect on it.
   *
   *   "verb": "GET",    -- same fields as "request"
   *   "uri": "/users"
   *  }
   *
   * }
   * </pre>
   * A failed call is logged with the intercepted "request" and an "exception" field, and with
   * the level set to #body every received body chunk is logged as a "part" field.
   */
  public interface HttpLogger {

    /**
     * Allows subscribers to log the entry
     *
     * @param logEntry the log entry
     */
    void log(HttpLogEntry logEntry);
  }

  /**
   * The log entry is composed of our log string and, except for logged body chunks, the
   * {@link Http.Status} of the call
   */
  public static final class HttpLogEntry {

    private final Http.Status status;
    private final String logLine;

    /**
     * Entries are only created by this interceptor.
     */
    private HttpLogEntry(Http.Status status, String logLine) {
      this.status = status;
      this.logLine = logLine;
    }

    /**
     * Used for body chunks; toString omits the null status.
     */
    private HttpLogEntry(String logLine) {
      this(null, logLine);
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("HttpLogEntry{");
      sb.append(status != null ? "status=" + status + ", " : "");
      sb.append("logLine='").append(logLine).append('\'');
      sb.append('}');
      return sb.toString();
    }
  }
}
