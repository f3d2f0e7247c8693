/*
 * Drives ReportNotificationEventService against a local HTTP server to check which notification
 * events it posts. setUp prepares the platform, maps ContextService to its implementation, and
 * seeds a WeblabService that returns defaults. It then starts the server and builds the service
 * with fixed install, account and token suppliers and the server's address as base URL. The server
 * records each request's path with its Authorization header, and its body, for the test thread to
 * read. Only events that the notification's meta policy lists are expected to be posted.
 */
package com.amazon.mobile.notifications.spear;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportNotificationEventServiceTest {

    /**
     * The server handler runs on another thread. Bodies therefore go through a blocking queue the
     * tests can wait on with a timeout, and calls go into a copy-on-write list that can be read
     * while the server thread writes.
     */
    private final LinkedBlockingQueue<String> mBodies = new LinkedBlockingQueue<>();
    private final List<String> mCalls = new CopyOnWriteArrayList<>();
    private HttpServer mServer;
    private ReportNotificationEventService mService;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AndroidPlatform.setUp(application);
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ShopKitProvider().seed(WeblabService.class, () -> new ControlWeblabs());

        // Port 0 lets the system choose a free port, which is read back from getAddress below; a
        // backlog of 0 uses the default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            mCalls.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            mBodies.add(body);
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mServer.start();
        String baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
        // Token validity is reported as true, and the test expects the cached non-blocking token
        // in the header.
        mService = new ReportNotificationEventService.Builder()
                .setAiidSupplier(() -> "install-1")
                .setAccountIdSupplier(() -> "account-1")
                .setAccessTokenValiditySupplier(() -> true)
                .setAccessTokenNonBlockingSupplier(() -> "cached-token")
                .setAccessTokenBlockingSupplier(() -> "fresh-token")
                .setMshopServiceBaseUrlSupplier(() -> baseUrl)
                .build();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static Intent notification(String meta) {
        // meta carries the notification id and the event policy as JSON; marketplace becomes
        // marketplaceId in the posted body.
        return new Intent().putExtra("meta", meta).putExtra("marketplace", "MP1");
    }

    @Test
    public void aClickThatThePolicyListsIsReportedToThePushFrontend() throws Exception {
        mService.reportClickedEvent(notification(
                "{\"id.e\":\"n-7\",\"campaignId\":42,\"pushTopic\":\"deals\",\"policy\":{\"events\":[\"CLICKED\"]}}"));

        String body = mBodies.poll(10, TimeUnit.SECONDS);
        assertTrue(body, body.contains("\"__type\":\"com.amazon.mobilepushfrontend#PushNotificationClickedEvent\""));
        assertTrue(body, body.contains("\"notificationId\":\"n-7\""));
        assertTrue(body, body.contains("\"applicationInstallId\":\"install-1\""));
        assertTrue(body, body.contains("\"marketplaceId\":\"MP1\""));
        // The request goes to the pfe/ path under the base URL, with a lowercase bearer scheme.
        assertEquals("/pfe/ bearer cached-token", mCalls.get(0));
    }

    @Test
    public void eventsThatThePolicyDoesNotListAreNotReported() throws Exception {
        mService.reportDismissedEvent(notification("{\"id.e\":\"n-1\",\"policy\":{\"events\":[\"CLICKED\"]}}"));
        // The dismissed event is not in its policy, and unreadable, empty or missing meta produces
        // no post. Only n-2, whose policy lists RECEIVED, is sent.
        mService.reportReceivedEvent(notification("not json"));
        mService.reportReceivedEvent(notification(""));
        mService.reportReceivedEvent(new Intent());
        mService.reportReceivedEvent(notification("{\"id.e\":\"n-2\",\"policy\":{\"events\":[\"RECEIVED\"]}}"));

        String body = mBodies.poll(10, TimeUnit.SECONDS);
        assertTrue(body, body.contains("\"notificationId\":\"n-2\""));
        // The pause gives any other posted event time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, mCalls.size());
    }

    /**
     * Every treatment lookup returns the default it is given and getWeblab returns null, so no
     * experiment treatment changes the service's behaviour.
     */
    private static final class ControlWeblabs implements WeblabService {
        @Override
        public Weblab getWeblab(String weblabName, String defaultTreatment) {
            return null;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }

        @Override
        public String getTreatmentWithoutTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }

        @Override
        public String getTreatmentWithTrigger(String weblabName, String defaultTreatment) {
            return defaultTreatment;
        }
    }
}
