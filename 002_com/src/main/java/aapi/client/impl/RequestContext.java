/*
 * RequestContext gathers everything one service request needs (operation verb and entity types,
 * path components, query parameters, experiments, inclusions, header policies, interceptors and
 * attributes) and turns it into an HTTP request in toUNLHttpRequest. Its nested Builder is
 * persistent: each setter returns a new Builder whose list of deferred steps is the old list plus
 * one, so a builder can be branched without touching the original. build() makes a fresh context
 * from the session's endpoint, replays the steps in the order they were added and caches the
 * result, so each step sees the effects of earlier ones. The built context then yields the URL
 * (endpoint, slash-joined path and key-sorted query), the headers from the session and policies,
 * and the body from the operation's RequestEntity. batchRequest folds several single-request
 * contexts into one GETBATCH request whose body lists their resource URLs.
 */
package aapi.client.impl;

import aapi.client.ApiEndpoint;
import aapi.client.CustomerContextOverrides;
import aapi.client.Plugins;
import aapi.client.Session;
import aapi.client.StreamingLevel;
import aapi.client.core.ApiMediaType;
import aapi.client.core.Attributes;
import aapi.client.core.EntityParser;
import aapi.client.core.RequestEntity;
import aapi.client.core.ResourceBuilder;
import aapi.client.core.Route;
import aapi.client.core.internal.InternalAttributes;
import aapi.client.core.internal.Strings;
import aapi.client.core.internal.Urls;
import aapi.client.core.types.Entity;
import aapi.client.http.Http;
import aapi.client.http.HttpInterceptor;
import aapi.client.io.IO;
import aapi.client.io.QueryParams;
import aapi.client.io.TokenWriter;

import com.amazon.unl.UNLInterceptor;
import com.amazon.unl.http.Headers;
import com.amazon.unl.http.Request;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Mutable context used to describe a service request before it is turned into a {@link Request}.
 */
public final class RequestContext {

  /**
   * Zero-length body that buildBody returns when the operation carries no entity.
   */
  private static final byte[] EMPTY_BYTES = {};

  /**
   * Built through the private constructor directly, so no builder steps run on it: no user agent
   * is set and the operation stays Operation.EMPTY.
   */
  private static final RequestContext EMPTY = new RequestContext(
      ApiEndpoint.of("http://localhost"),
      Globals.fromServiceLoader("http://localhost"),
      Session.EMPTY,
      Plugins.EMPTY);

  /** Returns the shared empty context. */
  public static RequestContext empty() {
    return EMPTY;
  }

  private final CompletableResources completableResources = new CompletableResources();
  private final CompletableEntities completableEntities = new CompletableEntities();

  /**
   * Starts as Operation.EMPTY so a context with no operation step still has a GET verb and
   * "empty/v1" entity types instead of nulls.
   */
  private Operation operation = Operation.EMPTY;
  /**
   * Entries come already encoded (path, operation) or slash-trimmed (preEncodedPath, resourceRef);
   * an entry may hold several segments, as in "a/b".
   */
  private final List<String> pathComponents = new ArrayList<>();
  /**
   * Keeps duplicate keys and insertion order; the URL builder sorts by key with a stable sort, so
   * two values of one key keep the order they were added in.
   */
  private final ListMultimap<String, String> queryParams = LinkedListMultimap.create();
  /**
   * Insertion-ordered sets drop duplicates; both feed the Accept media type.
   */
  private final Set<String> experiments = new LinkedHashSet<>();
  private final Set<String> resourceInclusions = new LinkedHashSet<>();
  private final List<HttpInterceptor> interceptors = new ArrayList<>();
  private final List<UNLInterceptor> unlInterceptors = new ArrayList<>();
  /**
   * Turned into an Attributes value afresh on every customAttributes or toUNLHttpRequest call.
   */
  private final Attributes.Builder attributes = Attributes.builder();
  /**
   * Not final because replaceEndpointPathPrefix swaps it during replay.
   */
  private ApiEndpoint apiEndpoint;

  private final Globals globals;
  private final Session session;
  private final Plugins plugins;

  /**
   * Taken from the session in the constructor and replaced wholesale by a customerContextOverrides
   * step; each field becomes an extra header.
   */
  private CustomerContextOverrides customerContextOverrides;

  /**
   * The Builder setters for the string policies below turn "" into null, so addIfNotNull leaves
   * such headers out.
   */
  private String userAgent;
  private boolean skipMetadata;
  private String cachePolicy;
  private String requestProfileCachePolicy;
  private String requestProfileFallbackStrategy;
  private String requestId;
  private EntityParser entityParser;

  /**
   * Set only by the step that resourceRef adds.
   */
  private Entity<?> inlinedEntity;

  public Plugins plugins() {
    return plugins;
  }

  public Globals globals() {
    return globals;
  }

  public ApiEndpoint apiEndpoint() {
    return apiEndpoint;
  }

  /**
   * When the STREAMING_LEVEL attribute is absent the Accept header uses NONE; the body is null,
   * not empty, when the operation has no entity.
   */
  Request toUNLHttpRequest(EntityParser entityParser) {
    Objects.requireNonNull(this.apiEndpoint);
    Attributes finalAttributes = attributes.build();
    return new Request.Builder()
        .method(operation.verb.name())
        .url(buildRequestURI().toString())
        .addHeaders(buildUNLHeaders(
            entityParser,
            finalAttributes.get(InternalAttributes.STREAMING_LEVEL).orElse(StreamingLevel.NONE)))
        .setAttribute(InternalAttributes.OPERATION_NAME.toString(), operation.uniqueName)
        .addInterceptors(unlInterceptors)
        .body(buildBodyNullable(entityParser))
        .build();
  }

  /**
   * Builds the slash separated resource reference URL from the path components and the query
   * parameters sorted by key.
   */
  private String buildResourceReferenceUrlString() {
    // Null or empty components are dropped, so ["a", "", "b"] joins to "a/b".
    String urlPath = pathComponents
        .stream()
        .filter(Strings::isNotNullOrEmpty)
        .collect(Collectors.joining("/"));

    // Example: params {b=[1], a=[2]} give "a=2&b=1" after sorting by key and form-encoding both
    // sides.
    String params = queryParams.entries()
        .stream()
        .sorted(Map.Entry.comparingByKey())
        .map(entry -> Urls.encodeFormParameter(entry.getKey()) + "="
            + Urls.encodeFormParameter(entry.getValue()))
        .collect(Collectors.joining("&"));

    // The leading slash is always added, so no components and no params give "/", and params alone
    // give "/?a=2".
    String uriString = "/" + urlPath;
    return Strings.isNotNullOrEmpty(params) ? uriString + "?" + params : uriString;
  }

  /**
   * An entity without a resource gets a plain builder holding only the user-agent step; otherwise
   * a step rebuilds path and query from the resource URL. Unqualified apiEndpoint and userAgent
   * inside the step read this context, not the new one.
   */
  public ResourceBuilder resourceRef(Entity<?> entity) {
    if (entity.resource() == null) {
      return builder(globals, session, plugins);
    }

    return builder(globals, session, plugins).add(ctx -> {
      ctx.inlinedEntity = entity;
      // Runs after the user-agent step that builder() added, so it overwrites that value with this
      // context's agent.
      ctx.userAgent = userAgent;

      // String.split drops trailing empty strings, so "foo/bar?" yields one element and
      // queryString stays null.
      String[] referenceAndQuery = entity.resource().url().split("\\?");
      // The slash is appended so the prefix handed to Urls.removeApiPrefix ends where the next
      // segment starts, e.g. prefix "api" becomes "api/".
      String pathPrefix = apiEndpoint.pathPrefix() + "/";
      String urlPath = Urls.removeApiPrefix(
          Urls.removeTrailingAndLeadingSlashes(referenceAndQuery[0]), pathPrefix);
      String queryString = referenceAndQuery.length > 1
          ? referenceAndQuery[1]
          : null;

      // The remaining path goes in as one component and is not re-encoded, because it was taken
      // from an already formed URL.
      ctx.pathComponents.add(urlPath);
      if (queryString != null) {
        Arrays
            .stream(queryString.split("&"))
            .forEach(query -> {
              // The value runs to the end of the pair: "a=b=c" gives a -> "b=c", and "flag"
              // gives flag -> "".
              String[] terms = query.split("=", 2);
              // Keys and values are stored decoded; buildResourceReferenceUrlString encodes them
              // again with encodeFormParameter.
              ctx.queryParams.put(
                  Urls.decode(terms[0]), terms.length > 1 ? Urls.decode(terms[1]) : "");
            });
      }
    });
  }

  /**
   * Unlike buildResourceReferenceUrlString this includes the endpoint path prefix and omits the
   * query; with an empty prefix and no non-empty components it returns "" rather than "/".
   */
  public String requestPath() {
    StringBuilder path = new StringBuilder();
    if (!apiEndpoint.pathPrefix().isEmpty()) {
      path.append("/").append(apiEndpoint.pathPrefix());
    }
    for (String component : pathComponents) {
      if (!component.isEmpty()) {
        path.append("/").append(Urls.removeTrailingAndLeadingSlashes(component));
      }
    }
    return path.toString();
  }

  String acceptEntityType() {
    return operation.acceptEntityType;
  }

  List<HttpInterceptor> interceptors() {
    return interceptors;
  }

  Attributes customAttributes() {
    return attributes.build();
  }

  <T> Optional<Entity<T>> inlinedEntity() {
    // The cast is unchecked: a caller asking for the wrong T gets a ClassCastException only when
    // it uses the entity.
    @SuppressWarnings("unchecked")
    Optional<Entity<T>> x = (Optional) Optional.ofNullable(inlinedEntity);
    return x;
  }

  EntityParser entityParser() {
    return entityParser;
  }

  /**
   * Same verb-based choice as buildBodyNullable, but gives an empty array instead of null when
   * there is no entity.
   */
  private byte[] buildBody(EntityParser entityParser) {
    if (operation.body == null) {
      return EMPTY_BYTES;
    }
    // POST entities provide their own bytes (as PostRequestEntity does); every other verb is
    // serialized through the parser.
    if (operation.verb == Http.Verb.POST) {
      return operation.body.getBytes();
    } else {
      return entityParser.write(operation.body);
    }
  }

  private byte[] buildBodyNullable(EntityParser entityParser) {
    if (operation.body == null) {
      // Null tells the request builder to send no body at all.
      return null;
    }
    // BatchRequestEntity throws from getBytes, so batches depend on their GETBATCH verb taking the
    // parser branch below.
    if (operation.verb == Http.Verb.POST) {
      return operation.body.getBytes();
    } else {
      return entityParser.write(operation.body);
    }
  }

  /**
   * addIfNotNull skips nulls, so missing session values and unset policies send no header; the
   * override fields are added after all fixed headers.
   */
  private Headers buildUNLHeaders(EntityParser entityParser, StreamingLevel streamingLevel) {
    return new Headers.Builder()
        .addIfNotNull("Accept", buildAcceptMediaType(entityParser, streamingLevel))
        .addIfNotNull("Content-Type", buildSendMediaType(entityParser))
        .addIfNotNull("Accept-Language", session.locale().toLanguageTag())
        .addIfNotNull("X-Amzn-Customer-Id", session.customerId().orElse(null))
        .addIfNotNull("X-Amzn-Session-Id", session.sessionId().orElse(null))
        .addIfNotNull("X-Amzn-UBID", session.ubId().orElse(null))
        .addIfNotNull("X-Amzn-AuthToken", session.authToken().orElse(null))
        .addIfNotNull("X-Amzn-Currency-Code", session.currencyCode().orElse(null))
        .addIfNotNull("X-Amzn-Slate-Token", session.slateToken().orElse(null))
        .addIfNotNull("X-Amzn-App-Id", session.appId().orElse(null))
        .addIfNotNull("Cache-Control", cachePolicy)
        .addIfNotNull(
            "x-request-profile-cache-control",
            requestProfileCachePolicy)
        .addIfNotNull(
            "x-request-profile-control",
            requestProfileFallbackStrategy)
        .addIfNotNull("X-Amzn-RequestId", requestId)
        .addIfNotNull("User-Agent", userAgent)
        .each(
            customerContextOverrides.fields().entrySet(),
            (headersBuilder, entry) ->
                headersBuilder.addIfNotNull(entry.getKey().headerName(), entry.getValue()))
        .build();
  }

  /**
   * Builds the Accept media type, or returns {@code null} when the operation has no accept entity
   * type.
   *
   * @param level the requested streaming level
   */
  private String buildAcceptMediaType(EntityParser entityParser, StreamingLevel level) {
    // With no accept entity type the Accept header is left out and the parser is not touched.
    if (operation.acceptEntityType == null) {
      return null;
    }
    return ApiMediaType.builder()
        .setEntityType(operation.acceptEntityType)
        .setExperiments(experiments)
        .setExpandFields(resourceInclusions)
        .setStructure(Objects.requireNonNull(entityParser).structure())
        .skipMetadata(skipMetadata)
        .streamingLevel(level)
        .build()
        .toString();
  }

  private String buildSendMediaType(EntityParser entityParser) {
    // Checked before the send type, so toUNLHttpRequest needs a parser even for requests that send
    // and accept nothing.
    Objects.requireNonNull(entityParser);
    if (operation.sendEntityType == null) {
      return null;
    }
    // The sent type carries only entity type and structure: no experiments, inclusions or metadata
    // flag, and streaming fixed at NONE.
    return ApiMediaType.builder()
        .setEntityType(operation.sendEntityType)
        .setStructure(entityParser.structure())
        .streamingLevel(StreamingLevel.NONE)
        .build()
        .toString();
  }

  private URI buildRequestURI() {
    String params = buildResourceReferenceUrlString();
    String endpoint = Urls.removeTrailingAndLeadingSlashes(apiEndpoint.toUrlString());
    return URI.create(Strings.isNotNullOrEmpty(params) ? endpoint + params : endpoint);
  }

  /**
   * Builder for a {@link RequestContext}.
   */
  static final class Builder implements ResourceBuilder {

    /**
     * Never changed after construction; add copies it into a new Builder, so a shared builder
     * keeps its steps.
     */
    private final List<Consumer<RequestContext>> runnables;
    private final Globals globals;
    private final Session session;
    private final Plugins plugins;
    /**
     * Filled by the first build(); later calls, including uri, inlined and route, return that same
     * context object.
     */
    private volatile RequestContext cachedResult;

    private Builder(
        List<Consumer<RequestContext>> runnables, Globals globals, Session session, Plugins plugins) {
      this.runnables = Objects.requireNonNull(runnables);
      this.globals = Objects.requireNonNull(globals);
      this.session = Objects.requireNonNull(session);
      this.plugins = Objects.requireNonNull(plugins);
    }

    private Builder(
        Globals globals, Session session, Plugins plugins) {
      this(new ArrayList<>(), globals, session, plugins);
    }

    /**
     * Copies the parent's steps and appends one, leaving the parent builder unchanged.
     */
    private Builder(Builder builder, Consumer<RequestContext> extendOperations) {
      this(
          new ArrayList<>(builder.runnables.size() + 1),
          builder.globals,
          builder.session,
          builder.plugins);
      runnables.addAll(builder.runnables);
      runnables.add(extendOperations);
    }

    @Override
    public String uri() {
      // Only path components and query; the endpoint and its prefix are not part of this string.
      return build().buildResourceReferenceUrlString();
    }

    @Override
    public <T> Optional<Entity<T>> inlined() {
      return build().inlinedEntity();
    }

    @Override
    public Builder path(String... pathSegment) {
      // Each segment goes separately through encodePathSegment, unlike preEncodedPath, which adds
      // its fragment after only trimming slashes.
      return add(
          ctx -> {
            for (String segment : pathSegment) {
              ctx.pathComponents.add(Urls.encodePathSegment(segment));
            }
          });
    }

    @Override
    public Route route() {
      String uri = uri();
      return globals.routeParser().parse(uri);
    }

    @Override
    public <T> aapi.client.core.Request.Single<T> singleRequest(
        Http.Verb verb,
        String uniqueName,
        String acceptEntityType,
        String sendEntityType,
        String pathSegment,
        RequestEntity requestEntity) {
      return new SingleRequest<>(
          operation(verb, uniqueName, acceptEntityType, sendEntityType, pathSegment, requestEntity));
    }

    @Override
    public <T> aapi.client.core.Request.Batch<T> batchRequest(
        List<aapi.client.core.Request.Single<T>> singleRequests) {
      // Each single must be an AbstractRequest, else the cast throws ClassCastException; an empty
      // list makes contexts.get(0) throw.
      List<RequestContext> contexts = singleRequests
          .stream()
          .map(singleRequest -> ((AbstractRequest<?>) singleRequest).requestContext())
          .collect(Collectors.toList());
      // Get the first request context as a reference for building the branched builder.
      RequestContext first = contexts.get(0);
      // Each URL is the single request's path plus sorted query, without endpoint; these become
      // the batch body in the given order.
      List<String> urls = contexts.stream()
          .map(RequestContext::buildResourceReferenceUrlString)
          .collect(Collectors.toList());
      // Added to this builder, so the batch path comes from this builder's steps; e.g. accept type
      // "product/v2" gives "collection(product/v2)/v1". GETBATCH skips the query-parameter branch.
      Builder nextBuilder = operation(
          Http.Verb.GETBATCH,
          first.operation.uniqueName,
          "collection(" + first.operation.acceptEntityType + ")/v1",
          "batch.request/v1",
          null,
          new BatchRequestEntity(urls));
      return new BatchRequest<>(nextBuilder);
    }

    private Builder add(Consumer<RequestContext> op) {
      // Returns a new builder; this one keeps its own step list.
      return new Builder(this, op);
    }

    Builder operation(
        Http.Verb verb,
        String uniqueName,
        String acceptEntityType,
        String sendEntityType,
        String pathSegment,
        RequestEntity requestEntity) {
      return add(ctx -> {
        Objects.requireNonNull(ctx.apiEndpoint);
        ctx.operation =
            new Operation(verb, uniqueName, acceptEntityType, sendEntityType, requestEntity);

        if (pathSegment != null) {
          ctx.pathComponents.add(Urls.encodePathSegment(pathSegment));
        }

        // Reads as (not GET and not INVALIDATE) or no entity, so query parameters are written only
        // for GET or INVALIDATE with an entity.
        if (verb != Http.Verb.GET && verb != Http.Verb.INVALIDATE || requestEntity == null) {
          return;
        }

        QueryParams.Builder queryParams = new QueryParams.Builder();
        requestEntity.$writeQueryParams(queryParams);
        // Appended to any query parameters added by earlier steps, not replacing them.
        ctx.queryParams.putAll(queryParams.build());
      });
    }

    /**
     * Slashes are trimmed but nothing is encoded: "/a/b/" becomes the single component "a/b".
     */
    Builder preEncodedPath(String urlPathFragment) {
      return add(
          ctx ->
              ctx.pathComponents.add(
                  Urls.removeTrailingAndLeadingSlashes(
                      urlPathFragment)));
    }

    Builder queryParams(QueryParams.Builder builder) {
      // builder.build() runs at replay, so changes to the QueryParams.Builder made before the
      // context is built still show.
      return add(ctx -> ctx.queryParams.putAll(builder.build()));
    }

    Builder customerContextOverrides(CustomerContextOverrides customerContextOverrides) {
      return add(ctx -> ctx.customerContextOverrides = customerContextOverrides);
    }

    Builder experiments(String... experiments) {
      // ImmutableSet.copyOf throws on a null element and collapses duplicates.
      return experiments(ImmutableSet.copyOf(experiments));
    }

    Builder experiments(Set<String> experiments) {
      Objects.requireNonNull(experiments);
      return add(ctx -> ctx.experiments.addAll(experiments));
    }

    Builder skipMetadata(boolean skipMetadata) {
      return add(ctx -> ctx.skipMetadata = skipMetadata);
    }

    Builder include(Collection<String> resourceInclusions) {
      Objects.requireNonNull(resourceInclusions);
      return add(ctx -> ctx.resourceInclusions.addAll(resourceInclusions));
    }

    Builder cachePolicy(String cachePolicy) {
      // Plain assignment, so the last such step wins, and "" clears the header.
      return add(ctx -> ctx.cachePolicy = Strings.emptyToNull(cachePolicy));
    }

    Builder requestProfileCachePolicy(String policy) {
      return add(ctx -> ctx.requestProfileCachePolicy = Strings.emptyToNull(policy));
    }

    Builder requestProfileFallbackStrategy(String strategy) {
      return add(ctx -> ctx.requestProfileFallbackStrategy = Strings.emptyToNull(strategy));
    }

    Builder requestId(String requestId) {
      return add(ctx -> ctx.requestId = Strings.emptyToNull(requestId));
    }

    <T> Builder addAttribute(Attributes.Key<T> key, T value) {
      return add(ctx -> ctx.attributes.add(key, value));
    }

    Builder streamingLevel(StreamingLevel level) {
      // toUNLHttpRequest reads this attribute to pick the Accept media type's streaming level.
      return addAttribute(InternalAttributes.STREAMING_LEVEL, level);
    }

    Globals globals() {
      return globals;
    }

    Builder addInterceptors(List<HttpInterceptor> interceptors) {
      return add(ctx -> ctx.interceptors.addAll(interceptors));
    }

    Builder addInterceptor(HttpInterceptor interceptor) {
      return add(ctx -> ctx.interceptors.add(interceptor));
    }

    Builder addUNLInterceptor(UNLInterceptor interceptor) {
      return add(ctx -> ctx.unlInterceptors.add(interceptor));
    }

    /**
     * Steps replayed earlier, such as the user-agent step from builder(), saw the old endpoint;
     * URL and requestPath built later see the new prefix.
     */
    Builder replaceEndpointPathPrefix(String pathPrefix) {
      return add(
          ctx -> {
            Objects.requireNonNull(ctx.pathComponents);
            ctx.apiEndpoint = ctx.apiEndpoint.withPathPrefix(pathPrefix);
          });
    }

    Builder entityParser(EntityParser entityParser) {
      return add(ctx -> ctx.entityParser = entityParser);
    }

    /**
     * Each context starts from the session's endpoint, not one inherited from another context,
     * then steps run in the order they were added.
     */
    public RequestContext build() {
      if (cachedResult == null) {
        RequestContext ctx = new RequestContext(session.apiEndpoint(), globals, session, plugins);
        for (Consumer<RequestContext> operation : runnables) {
          operation.accept(ctx);
        }
        cachedResult = ctx;
      }

      return cachedResult;
    }
  }

  /** Operation data of a request. */
  private static final class Operation {

    /**
     * Placeholder used until an operation step runs; its null body means no request body.
     */
    private static final Operation EMPTY =
        new Operation(Http.Verb.GET, "NoOperationHasBeenSet", "empty/v1", "empty/v1", null);

    private final Http.Verb verb;
    private final String uniqueName;
    private final String acceptEntityType;
    private final String sendEntityType;
    private final RequestEntity body;

    private Operation(
        Http.Verb verb,
        String uniqueName,
        String acceptEntityType,
        String sendEntityType,
        RequestEntity body) {
      this.verb = verb;
      this.uniqueName = uniqueName;
      this.acceptEntityType = acceptEntityType;
      this.sendEntityType = sendEntityType;
      this.body = body;
    }
  }

  public CompletableResources completableResources() {
    return completableResources;
  }

  public CompletableEntities completableEntities() {
    return completableEntities;
  }

  /**
   * All four arguments must be non-null; the overrides start as the session's own.
   */
  private RequestContext(
      ApiEndpoint apiEndpoint,
      Globals globals,
      Session session,
      Plugins plugins) {
    this.apiEndpoint = Objects.requireNonNull(apiEndpoint);
    this.globals = Objects.requireNonNull(globals);
    this.session = Objects.requireNonNull(session);
    this.plugins = Objects.requireNonNull(plugins);
    this.customerContextOverrides = session.customerContextOverrides();
  }

  /**
   * The user agent is computed once at replay from the endpoint as it is then, so a later
   * replaceEndpointPathPrefix step does not recompute it.
   */
  static Builder builder(
      Globals globals, Session session, Plugins plugins) {
    return new Builder(globals, session, plugins)
        .add(ctx -> ctx.userAgent = globals.userAgent().apply(ctx.apiEndpoint));
  }

  /**
   * RequestEntity for POST calls that does nothing and returns the passed {@code byte[]} back.
   */
  static final class PostRequestEntity implements RequestEntity {
    /**
     * The array is stored as given, not copied, so later changes by the caller show in the body.
     */
    private final byte[] body;

    PostRequestEntity(byte[] body) {
      this.body = body;
    }

    @Override
    public byte[] getBytes() {
      return body;
    }
  }

  /** Request entity for a batch request. */
  static final class BatchRequestEntity implements RequestEntity, IO.CanSerialize {
    /**
     * Matches the send entity type that batchRequest sets.
     */
    public static final String ENTITY_TYPE = "batch.request/v1";
    private final List<String> urls;

    BatchRequestEntity(List<String> urls) {
      this.urls = urls;
    }

    @Override
    public void $writeTo(TokenWriter writer) throws IOException {
      // Serialized as a list of URL strings, in the order of the single requests.
      writer.startList();
      for (String url : urls) {
        writer.writeValue(url);
      }
      writer.endList();
    }

    @Override
    public byte[] getBytes() {
      // Batches must be serialized through the parser; batchRequest's GETBATCH verb makes the body
      // builders do that.
      throw new UnsupportedOperationException(
          "getBytes() is not supported by BatchRequestEntity.");
    }
  }
}
