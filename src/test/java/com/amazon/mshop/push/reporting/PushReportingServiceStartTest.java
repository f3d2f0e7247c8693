/*
 * Drives the push reporting service end to end. A loopback push core replaces the real one in the
 * service map, so the feedback report is posted to a local HTTP server that records each request's
 * path and body. The intent carries a marketplace and a meta JSON whose policy lists FEEDBACK. The
 * test then checks that the request went to the pfe path as a PushNotificationFeedbackEvent naming
 * notification n-3.
 */
package com.amazon.mshop.push.reporting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mshop.push.reporting.api.PushReportingService;
import com.amazon.platform.service.ShopKitProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The push reporting service that the program's service map names reports a customer's feedback on a
 * notification to the push service, when the notification's reporting policy lists feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class PushReportingServiceStartTest {

    @Test
    public void feedbackOnANotificationReachesThePushService() throws Exception {
        // Each entry is the request path, one space, then the body, so the checks can test both in
        // one string.
        final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read fully before any reply, so the whole request is recorded before
                // the client sees a response.
                bodies.add(exchange.getRequestURI().getPath() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends no response body, and close ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The base URL ends in '/', so the core's endpoints append "pfe/" or "kfe/" directly.
            final String baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/";
            // The seed happens before the reporting service is looked up, so the push core behind
            // it is the loopback one.
            new ShopKitProvider().seed(PushCoreService.class, () -> new LoopbackPushCore(baseUrl));

            final PushReportingService service = ShopKitProvider.getService(PushReportingService.class);
            // The meta's "id.e" supplies the notification id "n-3", and "policy.events" lists
            // FEEDBACK, which the report requires.
            service.reportFeedbackEvent(new Intent().putExtra("marketplace", "ATVPDKIKX0DER").putExtra("meta",
                    "{\"id.e\":\"n-3\",\"policy\":{\"events\":[\"FEEDBACK\"]}}"));

            // poll gives null after 10 seconds, and the startsWith call then throws, failing the
            // test rather than hanging it.
            final String request = bodies.poll(10, TimeUnit.SECONDS);
            // The path must be "/pfe/", which is the base URL plus "pfe/" from the loopback core.
            assertTrue(request, request.startsWith("/pfe/ "));
            // The body must name the feedback event's full type, so the report reaches the service
            // in that event's form.
            assertTrue(request, request.contains("\"__type\":\"com.amazon.mobilepushfrontend#PushNotificationFeedbackEvent\""));
            assertTrue(request, request.contains("\"notificationId\":\"n-3\""));
        } finally {
            // Stopping inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** The push service at the test's own address. */
    private static final class LoopbackPushCore implements PushCoreService {
        /**
         * Always ends in '/', as built by the test.
         */
        private final String mBaseUrl;

        LoopbackPushCore(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        @Override
        public HttpURLConnectionFactory getAuthenticatedHttpURLConnectionFactory(String accessToken) {
            // No authenticated connection factory is offered, so the report must be sent without
            // one.
            return null;
        }

        @Override
        public String getServiceBaseUrl() {
            return mBaseUrl;
        }

        @Override
        public String getPFEEndpointUrl() {
            return mBaseUrl + "pfe/";
        }

        @Override
        public String getKFEEndpointUrl() {
            return mBaseUrl + "kfe/";
        }
    }
}
