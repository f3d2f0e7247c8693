/*
 * Times every request passed down the interceptor chain and reports one HttpStats per exchange to
 * the handler once the response future finishes, whether it succeeded or failed. The caller gets
 * the future from whenComplete, which carries the same response or failure. An exception thrown by
 * the handler after a successful response fails that future instead.
 */
package aapi.client.stats;

import aapi.client.http.Http;
import aapi.client.http.HttpInterceptor;

import java.net.SocketTimeoutException;
import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public final class HttpStatsInterceptor implements HttpInterceptor {
    private final HttpStatsHandler handler;

    public HttpStatsInterceptor(final HttpStatsHandler handler) {
        this.handler = Objects.requireNonNull(handler);
    }

    @Override
    public CompletableFuture<Http.Response> intercept(final Http.Request request,
                                                      final Chain chain) {
        // Taken before proceed, so latency includes everything the rest of the chain does.
        final Instant startTime = Instant.now();
        return chain.proceed(request).whenComplete((response, throwable) -> {
            final Instant endTime = Instant.now();

            // Dependent stages wrap failures in CompletionException. Unwrapping lets the stats and
            // the timeout check below see the real cause, such as a SocketTimeoutException.
            if (throwable instanceof CompletionException) {
                throwable = throwable.getCause();
            }

            final HttpStats.Builder statsBuilder = HttpStats.builder()
                    .startTime(startTime)
                    .endTime(endTime)
                    .request(request)
                    .response(response)
                    .throwable(throwable);

            // A non-null response counts as success. Otherwise the exchange counts as an
            // exception, and as a socket timeout only when the unwrapped cause is a
            // SocketTimeoutException.
            if (response != null) {
                statsBuilder.socketTimeout(false).exception(false);
            } else {
                statsBuilder.socketTimeout(throwable instanceof SocketTimeoutException)
                        .exception(true);
            }

            handler.handle(statsBuilder.build());
        });
    }
}
