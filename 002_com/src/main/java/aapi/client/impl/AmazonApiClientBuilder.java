/*
 * Collects client settings and builds a single client for the process. buildMobileClient creates
 * the UNL HTTP client with a CompressionInterceptor and registers the same interceptor for
 * streamed chunks. buildClient0 then builds Globals from the contract repository and a user-agent
 * function. It attaches an execution chain made from the UNL client, the executor, the metrics
 * factory and the chunk interceptors, and then runs the process-wide single-client check.
 * Single-valued settings sit in Lazy holders, which accept one non-null value and otherwise supply
 * a default the first time they are read.
 */
package aapi.client.impl;

import aapi.client.AmazonApiClient;
import aapi.client.ApiEndpoint;
import aapi.client.ConnectionConfig;
import aapi.client.core.EntityParser;
import aapi.client.http.HttpChunkInterceptor;
import aapi.client.http.HttpClient;
import aapi.client.http.HttpInterceptor;
import aapi.client.http.UNLHttpChunkInterceptor;
import aapi.client.impl.jackson.JacksonImpl;
import aapi.client.impl.unl.MuteHttpClient;
import aapi.client.metrics.MetricsRecorderFactory;
import aapi.client.spi.ContextPropagator;
import aapi.client.spi.ContractRepository;
import aapi.client.stats.HttpStatsHandler;

import com.amazon.unl.UNL;
import com.amazon.unl.UNLConfiguration;
import com.amazon.unl.UNLHttpClient;
import com.amazon.unl.UNLInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public class AmazonApiClientBuilder {

    private static final int AAA_CLIENT_URL_SIZE_THRESHOLD = 23 * 1024;
    private static final int KERBEROS_CLIENT_URL_SIZE_THRESHOLD = 6 * 1024;
    private static final int TOTAL_HEADER_SIZE = 23 * 1024;
    /**
     * Static, so it is shared by every builder in the class loader. Once any build passes the
     * check, later builds from any builder fail unless that builder allowed multiple clients.
     */
    private static final AtomicBoolean ALREADY_CREATED = new AtomicBoolean();

    /**
     * Read only when the user-agent function runs, to report the maximum connection count; a new
     * default ConnectionConfig is made then if none was set.
     */
    private final Lazy<ConnectionConfig> connectionConfig = new Lazy<>(ConnectionConfig::new);
    @Deprecated private final Lazy<HttpClient> httpClient = new Lazy<>(MuteHttpClient::new);
    @Deprecated private final Lazy<HttpClient> noRedirectHttpClient = new Lazy<>(MuteHttpClient::new);
    /**
     * There is no default executor. A build fails here unless asyncExecutor was called, and
     * then checkSingletonInstance has not yet marked a client as created.
     */
    private final Lazy<ExecutorService> executorService = new Lazy<>(() -> {
        throw new IllegalStateException("ExecutorService is required ");});
    /**
     * Stays null until buildMobileClient assigns a newly created UNL client, which is then handed
     * to the execution chain.
     */
    private UNLHttpClient unlHttpClient = null;
    private final Lazy<EntityParser> entityParser = new Lazy<>(JacksonImpl::entityParser);
    /**
     * Read in buildClient0 to construct Globals, falling back to the shared ContractRepositoryImpl
     * instance when nothing non-null was set.
     */
    private final Lazy<ContractRepository> contractRepository =
            new Lazy<>(() -> ContractRepositoryImpl.INSTANCE);
    private final List<ContextPropagator> contextPropagators = new ArrayList<>();
    /**
     * Per builder. Read both by the singleton check and by the user agent's multiClient option.
     */
    private final AtomicBoolean allowMultiple = new AtomicBoolean();
    @Deprecated
    private final List<HttpInterceptor> interceptors = new ArrayList<>();
    @Deprecated
    private final List<HttpChunkInterceptor> streamingResponseInterceptors = new ArrayList<>();
    /**
     * Handed to the execution chain. buildMobileClient adds its compression interceptor here, and
     * each call adds another.
     */
    private final List<UNLHttpChunkInterceptor> unlStreamingResponseInterceptors = new ArrayList<>();

    private HttpStatsHandler httpStatsHandler;
    /**
     * May stay null; it is passed to the execution chain as is.
     */
    @Nullable
    private MetricsRecorderFactory metricsRecorderFactory;

    /**
     * A null executor throws NullPointerException. A second call throws
     * IllegalStateException("Already configured") from Lazy.set.
     */
    public AmazonApiClientBuilder asyncExecutor(ExecutorService executorService) {
        this.executorService.set(
                Objects.requireNonNull(executorService));
        return this;
    }

    /**
     * Appends every ContextPropagator the ServiceLoader finds. Mixed with the add methods, the
     * list accumulates, and duplicates are kept.
     */
    public AmazonApiClientBuilder loadContextPropagatorsFromSpi() {
        ServiceLoader.load(ContextPropagator.class).forEach(contextPropagators::add);
        return this;
    }

    public <T> AmazonApiClientBuilder addContextPropagator(ContextPropagator<T> contextPropagator) {
        contextPropagators.add(Objects.requireNonNull(contextPropagator));
        return this;
    }

    public AmazonApiClientBuilder addContextPropagators(
            Collection<ContextPropagator<?>> contextPropagators) {
        this.contextPropagators.addAll(
                Objects.requireNonNull(contextPropagators));
        return this;
    }

    public AmazonApiClientBuilder connectionConfig(ConnectionConfig connectionConfig) {
        this.connectionConfig.set(Objects.requireNonNull(connectionConfig));
        return this;
    }

    /**
     * Only stops this builder's build from failing the check. A successful build still marks a
     * client as created for all other builders.
     */
    @Deprecated
    public AmazonApiClientBuilder allowMultipleClients() {
        allowMultiple.set(true);
        return this;
    }

    /**
     * The guard tests only for a non-null value. A first call with null leaves the field null, so
     * a later call still succeeds, while a second non-null call throws.
     */
    public AmazonApiClientBuilder statsHandler(HttpStatsHandler httpStatsHandler) {
        if (this.httpStatsHandler != null) {
            throw new IllegalStateException("httpStatsHandler has already been set.");
        }
        this.httpStatsHandler = httpStatsHandler;
        return this;
    }

    /**
     * Unlike the Lazy-backed setters, this may be called any number of times; the last value wins
     * and null is allowed.
     */
    public AmazonApiClientBuilder metricsRecorderFactory(@Nullable MetricsRecorderFactory metricsRecorderFactory) {
        this.metricsRecorderFactory = metricsRecorderFactory;
        return this;
    }

    /**
     * Lazy.set accepts null: the holder stays unset, the default is used at build time, and a
     * later call may still set a value.
     */
    public AmazonApiClientBuilder contractRepository(ContractRepository contractRepository) {
        this.contractRepository.set(contractRepository);
        return this;
    }

    public AmazonApiClientBuilder httpClient(HttpClient httpClient) {
        this.httpClient.set(httpClient);
        return this;
    }

    public AmazonApiClientBuilder noRedirectHttpClient(HttpClient httpClient) {
        this.noRedirectHttpClient.set(httpClient);
        return this;
    }

    /**
     * Has the client's requests read raw entities. The untyped resources, the only ones that this client's
     * requests are made with, always do: their entity parser keeps each part's raw entity.
     */
    public AmazonApiClientBuilder enableRawEntityWorkflow() {
        return this;
    }

    public AmazonApiClientBuilder entityParser(EntityParser entityParser) {
        this.entityParser.set(entityParser);
        return this;
    }

    /**
     * Each call makes a new compression interceptor and UNL client and appends another chunk
     * interceptor to this builder. Calling it twice on one builder leaves two compression chunk
     * interceptors and then meets the singleton check again.
     */
    public AmazonApiClient buildMobileClient() {
        final CompressionInterceptor compressionInterceptor = new CompressionInterceptor();
        List<UNLInterceptor> unlInterceptors = new ArrayList<>();
        unlInterceptors.add(compressionInterceptor);

        // The PRESET configuration is given an interceptor list holding only the compression
        // interceptor, so it adds Accept-Encoding to requests and decodes bodies that are not
        // streamed.
        unlHttpClient = UNL.createUNLHttpClient(UNLConfiguration.PRESET().newBuilder().setInterceptors(unlInterceptors).build());
        return addUNLChunkInterceptor(compressionInterceptor).buildClient0(userAgent("MAP"));
    }

    @Deprecated
    public AmazonApiClient buildClient() {
        return buildClient0(userAgent("None"));
    }

    /**
     * Takes the user-agent function so the two build paths differ only in the clientType option,
     * "MAP" or "None".
     */
    private AmazonApiClient buildClient0(Function<ApiEndpoint, String> userAgentFactory) {
        // This check runs after the request chain is built, so a failed build does not set the flag.
        final Globals globals = new Globals(contractRepository.get(), userAgentFactory);
        globals.setRequestExecutionChain(createRequestExecutionChain());
        checkSingletonInstance();
        return new AmazonApiClientImpl(globals);
    }

    /**
     * compareAndSet succeeds only for the first build in the process. Example: builder A builds,
     * and the flag goes from false to true without a throw. Builder B then builds without
     * allowMultipleClients, compareAndSet returns false, and it throws. With allowMultipleClients
     * it proceeds. The method locks this builder only, so the static atomic is what coordinates
     * builders.
     */
    private synchronized void checkSingletonInstance() {
        if (!ALREADY_CREATED.compareAndSet(false, true) && !allowMultiple.get()) {
            throw new IllegalStateException(
                    "An instance of AmazonApiClient has already been created. "
                            + "Creating multiple clients is a SERIOUS AVAILABILITY RISK. "
                            + "If you understand this risk and want to do it anyway, you may configure this "
                            + "builder with `AmazonApiClientBuilder#allowMultipleClients()` and proceed. If "
                            + "you are unsure, please contact the AmazonAPI team.");
        }
        ALREADY_CREATED.set(true);
    }

    /**
     * executorService.get() is the point where a missing executor makes the build throw.
     */
    private RequestExecutionChain createRequestExecutionChain() {
        return new UntypedRequestExecutionChain(unlHttpClient, executorService.get(),
                metricsRecorderFactory, unlStreamingResponseInterceptors);
    }

    /**
     * Evaluated each time the function runs, so it reflects allowMultiple and the connection
     * config as they are at that moment. Reading connectionConfig caches its default, after which
     * connectionConfig(...) throws "Already configured".
     */
    private AmazonApiClientUserAgent createUserAgent(ApiEndpoint apiEndpoint, String clientType) {
        return AmazonApiClientUserAgent.builder()
                .multiClient(allowMultiple.get())
                .clientType(clientType)
                .connections(connectionConfig.get().getMaxConnections())
                .build();
    }

    private AmazonApiClientBuilder addChunkInterceptor(HttpChunkInterceptor chunkInterceptor) {
        this.streamingResponseInterceptors.add(Objects.requireNonNull(chunkInterceptor));
        return this;
    }

    private AmazonApiClientBuilder addUNLChunkInterceptor(UNLHttpChunkInterceptor chunkInterceptor) {
        this.unlStreamingResponseInterceptors.add(Objects.requireNonNull(chunkInterceptor));
        return this;
    }

    /**
     * Returns a deferred function, and each application builds a fresh user-agent string for the
     * given endpoint.
     */
    private Function<ApiEndpoint, String> userAgent(String clientType) {
        return apiEndpoint -> createUserAgent(apiEndpoint, clientType).toUserAgentString();
    }

    /**
     * A null value means unset. set refuses only when a non-null value is already held, and get
     * caches whatever the supplier returns. If the supplier throws, as the executor default does,
     * nothing is cached and set still works afterwards.
     */
    private static final class Lazy<T> {

        private T value;
        private final Supplier<T> defaultValue;

        private Lazy(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Replaces the value unconditionally, even after get has cached a default. It is the only
         * way to change a value once it is held.
         */
        void override(T value) {
            this.value = value;
        }

        void set(T value) {
            if (this.value != null) {
                throw new IllegalStateException("Already configured");
            }
            this.value = value;
        }

        T get() {
            if (value == null) {
                value = defaultValue.get();
            }
            return value;
        }
    }
}
