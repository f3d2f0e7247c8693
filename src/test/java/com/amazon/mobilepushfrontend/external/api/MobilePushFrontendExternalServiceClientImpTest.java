/*
 * Runs the push front-end client against a loopback HTTP server. A subscriptions request must be
 * parsed into a response object, and a toggle request the server rejects must arrive as the mapped
 * InvalidRequest exception. The server chooses its reply only from the operation named in the
 * X-Target-Operation header. Each handler callback lands on a queue, which the test polls once per
 * call in order.
 */
package com.amazon.mobilepushfrontend.external.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.InvalidRequest;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MobilePushFrontendExternalServiceClientImpTest {

    @Test
    public void subscriptionsAreReadAndAToggleErrorIsMapped() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A request is treated as a read only when its target operation ends with
            // ".GetNotificationSubscriptions". Every other request gets the error reply.
            final boolean get = exchange.getRequestHeaders().getFirst("X-Target-Operation")
                    .endsWith(".GetNotificationSubscriptions");
            // The request body is read in full even though the reply ignores it, so the exchange
            // consumes what the client sent before it answers.
            exchange.getRequestBody().readAllBytes();
            final byte[] body = (get ? "{\"subscriptions\":[{\"subscriptionId\":\"cafe-1\",\"subscribed\":true}]}"
                    : "{\"__type\":\"x#InvalidRequest\",\"message\":\"no marketplace\"}").getBytes(StandardCharsets.UTF_8);
            // The status code matches the body: 200 with the subscriptions list, or 400 with the
            // "__type" error.
            exchange.sendResponseHeaders(get ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final MobilePushFrontendExternalServiceClientImp client = new MobilePushFrontendExternalServiceClientImp();
            // The endpoint ends in '/', and that root path is the only context the server serves.
            client.setEndpoint("http://localhost:" + server.getAddress().getPort() + "/");
            // The queue moves each callback result from the client's thread to the test's thread.
            final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            final ResultHandler handler = new ResultHandler() {
                @Override
                public void onSuccess(ClientOutput output) {
                    results.add(output);
                }

                @Override
                public void onException(ClientException exception) {
                    results.add(exception);
                }
            };

            client.getNotificationSubscriptionsAsync(new GetNotificationSubscriptionsRequest(), handler);
            // poll returns null after 10 seconds with no result. The next line then throws, so a
            // lost callback fails the test rather than hanging it.
            final GetNotificationSubscriptionsResponse response =
                    (GetNotificationSubscriptionsResponse) results.poll(10, TimeUnit.SECONDS);
            // The single subscription is parsed with its id "cafe-1" and its boolean flag.
            assertEquals("cafe-1", response.getSubscriptions().get(0).getSubscriptionId());
            assertTrue(response.getSubscriptions().get(0).isSubscribed());

            client.mShopToggleMarketplaceNotificationsAsync(new MShopToggleMarketplaceNotificationsRequest(), handler);
            // The 400 body names InvalidRequest after the '#', and the client must map that to
            // this exception class.
            assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof InvalidRequest);
        } finally {
            // Stopping inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
