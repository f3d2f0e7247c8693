/*
 * Implements HttpClient on top of OkHttp. The constructor caps concurrent requests from the
 * connection config, disables cookies and sets the timeouts. execute returns a future completed
 * with a response whose body is read lazily. executeAndStream hands the response to
 * OkHttpResponseConsumer, which either buffers the body or publishes it chunk by chunk.
 * Request-building and network failures from both methods complete the future through the given
 * executor.
 */
package aapi.client.impl.okhttp;

import aapi.client.ConnectionConfig;
import aapi.client.http.Http;
import aapi.client.http.HttpClient;
import aapi.client.impl.unl.EventPublisher;
import aapi.client.impl.unl.SnappyByteBuffer;
import aapi.client.observable.internal.Metric;
import aapi.client.observable.internal.MetricsRecorder;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UNLHttpClientImplOkHttp implements HttpClient {

    private final OkHttpClient client;

    /**
     * Redirects are not followed when this constructor is used.
     */
    public UNLHttpClientImplOkHttp(ConnectionConfig connectionConfig) {
        this(connectionConfig, false);
    }

    public UNLHttpClientImplOkHttp(ConnectionConfig connectionConfig, boolean followRedirects) {
        var dispatcher = new Dispatcher();
        // The dispatcher's maxRequests limits how many calls run at once across all hosts. Further
        // enqueued calls wait in its queue, and the per-host limit keeps OkHttp's default.
        dispatcher.setMaxRequests(connectionConfig.getMaxConnections());
        this.client = new OkHttpClient.Builder()
                .cookieJar(CookieJar.NO_COOKIES)
                .dispatcher(dispatcher)
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .connectTimeout(connectionConfig.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(connectionConfig.getSocketTimeoutMs(), TimeUnit.MILLISECONDS)
                .writeTimeout(connectionConfig.getSocketTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sends an HTTP request to an endpoint asynchronously.
     *
     * @param httpRequest the object wrapping the request
     */
    @Override
    public CompletableFuture<Http.Response> execute(Http.Request httpRequest, Executor executor) {
        Objects.requireNonNull(httpRequest);
        Objects.requireNonNull(executor);

        var responseFuture = new CompletableFuture<Http.Response>();
        Request request;
        try {
            // Building the request reads the whole request body. An IOException there fails the
            // future on the executor, and nothing is sent.
            request = OkHttpRequests.createOkHttpRequest(httpRequest);
        } catch (IOException e) {
            executor.execute(() -> responseFuture.completeExceptionally(e));
            return responseFuture;
        }
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        executor.execute(() -> responseFuture.completeExceptionally(e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The response is wrapped without reading its body. The receiver must
                        // consume or close the body, because OkHttp holds the connection until
                        // then.
                        executor.execute(() -> responseFuture.complete(OkHttpResponses.nonStreamed(httpRequest, response)));
                    }
                });
        return responseFuture;
    }

    @Override
    public CompletableFuture<Http.Response> executeAndStream(Http.Request httpRequest, Executor executor, MetricsRecorder metricsRecorder) {
        Objects.requireNonNull(httpRequest);
        Objects.requireNonNull(executor);

        var responseFuture = new CompletableFuture<Http.Response>();
        Request request;
        try {
            request = OkHttpRequests.createOkHttpRequest(httpRequest);
        } catch (IOException e) {
            executor.execute(() -> responseFuture.completeExceptionally(e));
            return responseFuture;
        }

        if (metricsRecorder != null) {
            // Recorded after the request is built and before it is enqueued.
            metricsRecorder.recordAndSendDurationMetric(Metric.DURATION_PREPARED_REQUEST);
        }
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An IOException raised while handling the response is reported through responseFuture.
                        try {
                            // This runs on an OkHttp dispatcher thread and blocks it until a
                            // streamed body has been read to its end.
                            UNLHttpClientImplOkHttp.this.handleStreamResponse(response, httpRequest, executor, responseFuture, metricsRecorder);
                        } catch (IOException e) {
                            executor.execute(() -> responseFuture.completeExceptionally(e));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        executor.execute(() -> responseFuture.completeExceptionally(e));
                    }
                });
        return responseFuture;
    }

    private void handleStreamResponse(Response response, Http.Request httpRequest, Executor executor, CompletableFuture<Http.Response> httpResponseCompletableFuture, MetricsRecorder metricsRecorder) throws IOException {
        // A new publisher and snappy buffer for each call keep streamed state separate between
        // responses.
        var eventPublisher = new EventPublisher();
        var responseConsumer = new OkHttpResponseConsumer(eventPublisher, httpRequest, httpResponseCompletableFuture, executor, new SnappyByteBuffer(), metricsRecorder);
        responseConsumer.consumeResponse(response);
    }

    @Override
    public void close() throws IOException {
        // cancelAll cancels both queued and running calls. Their callbacks then receive onFailure,
        // which fails the pending futures.
        client.dispatcher().cancelAll();
    }
}
