/*
 * Wraps a pooled Apache asynchronous HTTP client behind the HttpClient interface and turns its
 * callbacks into CompletableFutures. The constructor builds an I/O reactor, a DNS resolver that
 * returns one random address per lookup and a connection pool, then starts the client and
 * schedules a pool check every ten seconds on a one-thread scheduler. execute buffers the whole
 * response and completes its future on the caller's executor. executeAndStream hands the bytes to
 * a StreamingByteConsumer and an EventPublisher, so multipart bodies can be read as they arrive.
 * close and the scheduled check share closingMutex and the closed flag, so a closed client is not
 * restarted.
 */
package aapi.client.impl.apache;

import aapi.client.ConnectionConfig;
import aapi.client.http.Http;
import aapi.client.http.HttpClient;
import aapi.client.impl.unl.EventPublisher;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.observable.internal.Metric;
import aapi.client.observable.internal.MetricsRecorder;

import com.amazon.api.client.ext.apache.http.HttpResponse;
import com.amazon.api.client.ext.apache.http.client.RedirectStrategy;
import com.amazon.api.client.ext.apache.http.client.config.RequestConfig;
import com.amazon.api.client.ext.apache.http.concurrent.FutureCallback;
import com.amazon.api.client.ext.apache.http.config.Registry;
import com.amazon.api.client.ext.apache.http.config.RegistryBuilder;
import com.amazon.api.client.ext.apache.http.conn.DnsResolver;
import com.amazon.api.client.ext.apache.http.impl.DefaultConnectionReuseStrategy;
import com.amazon.api.client.ext.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import com.amazon.api.client.ext.apache.http.impl.conn.SystemDefaultDnsResolver;
import com.amazon.api.client.ext.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import com.amazon.api.client.ext.apache.http.impl.nio.client.HttpAsyncClients;
import com.amazon.api.client.ext.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import com.amazon.api.client.ext.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import com.amazon.api.client.ext.apache.http.impl.nio.reactor.IOReactorConfig;
import com.amazon.api.client.ext.apache.http.nio.client.methods.HttpAsyncMethods;
import com.amazon.api.client.ext.apache.http.nio.conn.NoopIOSessionStrategy;
import com.amazon.api.client.ext.apache.http.nio.conn.SchemeIOSessionStrategy;
import com.amazon.api.client.ext.apache.http.nio.conn.ssl.SSLIOSessionStrategy;
import com.amazon.api.client.ext.apache.http.nio.protocol.HttpAsyncRequestProducer;
import com.amazon.api.client.ext.apache.http.nio.reactor.ConnectingIOReactor;
import com.amazon.api.client.ext.apache.http.nio.reactor.IOReactorException;
import com.amazon.api.client.ext.apache.http.nio.reactor.IOReactorExceptionHandler;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/**
 * An HttpClient that provides both async and streaming usages via
 * Apache's {@link CloseableHttpAsyncClient} client (pooled), with connection
 * and socket timeouts taken from the {@link ConnectionConfig} and a periodic
 * health check of the connection pool.<p>
 *
 * @see ApacheImpl
 */
class ApacheAsyncHttpClient implements HttpClient {
  private static final Logger LOGGER = Logger.getLogger(ApacheAsyncHttpClient.class.getName());
  /**
   * Held both when close sets the flag and while the health check tests the flag and restarts the
   * client, so a check that runs after close has set the flag cannot start the client again.
   */
  private final Object closingMutex = new Object();
  private final AtomicBoolean closed = new AtomicBoolean(false);
  /**
   * One thread, used only for connectionPoolHealthCheck; it is shut down in close.
   */
  private final ScheduledExecutorService scheduledExecutorService
      = new ScheduledThreadPoolExecutor(1);
  private final ConnectionConfig connectionConfig;
  private final DefaultConnectingIOReactor ioReactor;
  private final DnsResolver dnsResolver;
  private final PoolingNHttpClientConnectionManager poolManager;
  private final CloseableHttpAsyncClient httpClient;

  /**
   * The SSL strategy and config must be non-null. redirectStrategy may be null, as the
   * two-argument constructor passes, and null leaves the builder's default redirect handling in
   * place.
   */
  ApacheAsyncHttpClient(SSLIOSessionStrategy sslioSessionStrategy,
                        ConnectionConfig connectionConfig,
                        RedirectStrategy redirectStrategy) {
    Objects.requireNonNull(sslioSessionStrategy);
    Objects.requireNonNull(connectionConfig);

    this.connectionConfig = connectionConfig;
    // connectionConfig has to be assigned first because createDefaultConnectingIOReactor and
    // createPoolManager read it, and the reactor must exist before the pool manager that runs on
    // it.
    this.ioReactor = createDefaultConnectingIOReactor();
    this.dnsResolver = new RandomizingDnsResolver(SystemDefaultDnsResolver.INSTANCE);
    this.poolManager = createPoolManager(ioReactor, sslioSessionStrategy, dnsResolver);
    // The total limit and the per-route limit both use getMaxConnections, so a single host may
    // take the whole pool. The connection request timeout bounds the wait to lease a pooled
    // connection, while the connect and socket timeouts bound connecting and waiting for data.
    this.httpClient = HttpAsyncClients.custom()
        .setConnectionManager(poolManager)
        .disableCookieManagement()
        .setMaxConnTotal(connectionConfig.getMaxConnections())
        .setMaxConnPerRoute(connectionConfig.getMaxConnections())
        .setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy())
        .setConnectionReuseStrategy(new DefaultConnectionReuseStrategy())
        .setRedirectStrategy(redirectStrategy)
        .setDefaultRequestConfig(RequestConfig.custom()
            .setConnectionRequestTimeout(connectionConfig.getConnectionTimeoutMs())
            .setConnectTimeout(connectionConfig.getConnectTimeoutMs())
            .setSocketTimeout(connectionConfig.getSocketTimeoutMs()).build())
        .build();
    // The client must be running before execute is called. The first check runs ten seconds after
    // construction, and each later one starts ten seconds after the previous one ends.
    httpClient.start();
    scheduledExecutorService.scheduleWithFixedDelay(this::connectionPoolHealthCheck,
        10, 10, TimeUnit.SECONDS);
  }

  ApacheAsyncHttpClient(SSLIOSessionStrategy sslioSessionStrategy,
                        ConnectionConfig connectionConfig) {
    this(sslioSessionStrategy, connectionConfig, null);
  }

  @Override
  public void close() throws IOException {
    synchronized (closingMutex) {
      closed.set(true);
    }
    // shutdown does not interrupt a check that is already running. Such a check sees closed set to
    // true and does not restart the client.
    scheduledExecutorService.shutdown();
    httpClient.close();
  }

  @Override
  public CompletableFuture<Http.Response> execute(final Http.Request httpRequest,
                                                  final Executor executor) {

    Objects.requireNonNull(httpRequest);
    Objects.requireNonNull(executor);
    // The future is completed through the caller's executor instead of on a reactor I/O thread, so
    // stages chained on it run on that executor.
    final CompletableFuture<Http.Response> completableFuture = new CompletableFuture<>();

    httpClient.execute(ApacheRequests.createHttpHost(httpRequest.uri()),
        ApacheRequests.createApacheRequest(httpRequest),
        new FutureCallback<HttpResponse>() {
          @Override
          public void completed(HttpResponse response) {
            executor.execute(() -> {
              // With this execute overload the client's default consumer has already read the
              // whole entity into memory before completed is called.
              completableFuture.complete(ApacheResponses.nonStreamed(httpRequest, response));
            });
          }

          @Override
          public void failed(Exception ex) {
            executor.execute(() -> {
              completableFuture.completeExceptionally(ex);
            });
          }

          @Override
          public void cancelled() {
            // A cancelled request reaches the caller as an exceptional completion with a
            // CancellationException, delivered on the executor like any other failure.
            failed(new CancellationException("Request was cancelled"));
          }
        });

    return completableFuture;
  }

  @Override
  public CompletableFuture<Http.Response> executeAndStream(Http.Request request, Executor executor,
                                                           MetricsRecorder metricsRecorder) {
    Objects.requireNonNull(request);
    Objects.requireNonNull(executor);
    CompletableFuture<Http.Response> completableHttpResponse = new CompletableFuture<>();
    // metricsRecorder may be null. When it is given, the prepared-request duration is recorded
    // after the request is built and before it is sent.
    HttpAsyncRequestProducer requestProducer = HttpAsyncMethods.create(
        ApacheRequests.createHttpHost(request.uri()),
        ApacheRequests.createApacheRequest(request));
    EventPublisher eventPublisher = new EventPublisher();
    if (metricsRecorder != null) {
      metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_PREPARED_REQUEST);
    }
    // The consumer completes the future itself, either at the first response for multipart or in
    // buildResult otherwise. The callback only finishes the publisher or reports a failure.
    httpClient.execute(requestProducer,
        new StreamingByteConsumer(
            eventPublisher, request, completableHttpResponse, executor, new SnappyByteBuffer(),
            metricsRecorder),
        new StreamingResponseCallback(eventPublisher, completableHttpResponse));
    return completableHttpResponse;
  }

  /**
   * Plain http uses a no-op session strategy and https uses the given SSL strategy. The same
   * connection limit is also set on the pool directly.
   */
  private PoolingNHttpClientConnectionManager createPoolManager(
      ConnectingIOReactor ioReactor,
      SSLIOSessionStrategy sslioSessionStrategy,
      DnsResolver dnsResolver) {
    final Registry<SchemeIOSessionStrategy> sessionStrategyRegistry = RegistryBuilder
        .<SchemeIOSessionStrategy>create()
        .register("http", NoopIOSessionStrategy.INSTANCE)
        .register("https", sslioSessionStrategy)
        .build();

    final PoolingNHttpClientConnectionManager poolManager =
        new PoolingNHttpClientConnectionManager(
            ioReactor, null, sessionStrategyRegistry, dnsResolver);
    poolManager.setDefaultMaxPerRoute(connectionConfig.getMaxConnections());
    poolManager.setMaxTotal(connectionConfig.getMaxConnections());
    return poolManager;
  }

  /**
   * Starts one I/O thread per available processor and applies the connect and socket timeouts at
   * the reactor level too. An IOReactorException is rethrown unchecked, so the constructor fails.
   */
  private DefaultConnectingIOReactor createDefaultConnectingIOReactor() {
    IOReactorConfig ioReactorConfig =
        IOReactorConfig.custom()
            .setIoThreadCount(Runtime.getRuntime().availableProcessors())
            .setConnectTimeout(connectionConfig.getConnectTimeoutMs())
            .setSoTimeout(connectionConfig.getSocketTimeoutMs())
            .setSoReuseAddress(true).build();

    try {
      DefaultConnectingIOReactor ioReactor;
      ioReactor = new DefaultConnectingIOReactor(ioReactorConfig, new ThreadFactory());
      ioReactor.setExceptionHandler(new LoggingIOReactorExceptionHandler());
      return ioReactor;
    } catch (IOReactorException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs every ten seconds from the scheduler. It drops connections whose keep-alive has expired
   * and those idle for more than 160 seconds, then restarts the client if it stopped while not
   * closed.
   */
  void connectionPoolHealthCheck() {
    poolManager.closeExpiredConnections();
    poolManager.closeIdleConnections(160, TimeUnit.SECONDS);

    // restart client if we're in a weird state
    synchronized (closingMutex) {
      if (httpClient.isRunning() == false && closed.get() == false) {
        LOGGER.warning(
            "ApacheAsyncHttpClient IOReactor.status != Active. Restarting IOReactor");
        httpClient.start();
      }
    }
  }

  /**
   * completed only ends the event stream. For multipart responses the future was already completed
   * in onResponseReceived, so in failed the completeExceptionally call on it has no effect and the
   * error reaches the reader through the publisher alone.
   */
  private static class StreamingResponseCallback implements FutureCallback<Http.Response> {
    private final Http.AsyncEventPublisher eventPublisher;
    private final CompletableFuture<Http.Response> completableHttpResponse;

    StreamingResponseCallback(Http.AsyncEventPublisher eventPublisher,
                              CompletableFuture<Http.Response> completableHttpResponse) {
      this.eventPublisher = eventPublisher;
      this.completableHttpResponse = completableHttpResponse;
    }

    public void completed(Http.Response result) {
      eventPublisher.complete();
    }

    public void failed(Exception ex) {
      completableHttpResponse.completeExceptionally(ex);
      eventPublisher.completeExceptionally(ex);
    }

    public void cancelled() {
      failed(new CancellationException("Request was cancelled"));
    }
  }

  private static final class ThreadFactory implements java.util.concurrent.ThreadFactory {
    /**
     * Static, so thread numbers count up from 1 across every client instance in the JVM.
     */
    private static final AtomicLong COUNT = new AtomicLong(1);

    public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "AmazonAPI-IO-" + COUNT.getAndIncrement());
    }
  }

  /**
   * Returning true tells the reactor the exception is handled, so the reactor keeps running after
   * logging it instead of shutting down.
   */
  static final class LoggingIOReactorExceptionHandler implements IOReactorExceptionHandler {
    public boolean handle(RuntimeException e) {
      LOGGER.warning(("ApacheAsyncHttpClient IOReactor encountered an RuntimeException. " + e));
      return true;
    }
  }
}
