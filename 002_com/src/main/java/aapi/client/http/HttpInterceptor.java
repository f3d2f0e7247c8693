package aapi.client.http;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * Sees each request of an HTTP transport on its way out, and may change it or its answer.
 */
public interface HttpInterceptor {

    CompletableFuture<Http.Response> intercept(Http.Request request, Chain chain) throws IOException;

    /** The rest of the interceptors, ending in the transport. */
    interface Chain {
        CompletableFuture<Http.Response> proceed(Http.Request request);
    }
}
