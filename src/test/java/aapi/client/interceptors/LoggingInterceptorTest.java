/*
 * Runs one request through a LoggingInterceptor whose sink appends each entry to a list. The test
 * checks that the response of the next step in the chain comes back unchanged and that exactly one
 * entry names the intercepted request.
 */
package aapi.client.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aapi.client.http.Http;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class LoggingInterceptorTest {

    @Test
    public void aNewInterceptorPassesTheCallOnAndLogsItWithTheInterceptedRequest() throws Exception {
        final List<LoggingInterceptor.HttpLogEntry> entries = new ArrayList<>();
        final Http.Request request = Http.Request.builder().uri("https://api.shop.example/users").build();

        // The next step completes at once with a 200 response with empty headers and an empty
        // body, so join returns without waiting.
        final Http.Response response = new LoggingInterceptor(LoggingInterceptor.Level.BASIC, entries::add, true)
                .intercept(request, r -> CompletableFuture.completedFuture(Http.Response.nonStreamed(
                        r, new Http.Status(200), Http.Headers.EMPTY, () -> new ByteArrayInputStream(new byte[0]))))
                .join();

        assertEquals(200, response.status().code());
        assertEquals(1, entries.size());
        // The entry's text is the failure message, so a mismatch shows the whole entry; the
        // builder set no verb, and the entry is expected to show GET.
        assertTrue(entries.get(0).toString(),
                entries.get(0).toString().contains("\"interceptedRequest\":{\"verb\":\"GET\",\"uri\":\"https://api.shop.example/users\"}"));
    }
}
