/*
 * Runs the push path inside a started MShopApplication. Each push goes to the receiver the
 * manifest declares, and the job it schedules is run directly on the listener job service. The
 * test then polls the notification manager. A local HTTP server answers each push's check URL with
 * inStock true only when the path ends in /yes. A tap is followed through receiver, content
 * activity and web activity. Alarms are read from the alarm manager, and a Base64 payload is
 * handed to the launch activity.
 */
package com.amazon.traffic.automation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.Base64;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.pushnotification.gcm.MShopGCMBroadcastReceiver;
import com.amazon.mShop.pushnotification.gcm.MShopGCMListenerOrchestrator;
import com.amazon.mShop.pushnotification.getui.GetuiCustomNotificationLaunchActivity;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.traffic.automation.notification.activity.ScheduleCallBackBroadcastReceiver;
import com.amazon.traffic.automation.notification.util.PushNotificationBroadcastReceiver;
import com.amazon.traffic.automation.notification.util.PushNotificationContentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A push that reaches the manifest's push receiver is shown by the enriched renderer once its check
 * answers as the push expects, and its tap opens the link's page through the program's routing; a push
 * whose check answers otherwise shows nothing. A scheduled push shows when its alarm goes off; an expired
 * one never does. Getui's launch screen opens the push content screen on its payload's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class EnrichPushNotificationStartTest {

    @Test
    public void aCheckedPushShowsItsNotificationWhoseTapOpensItsLinkAndARefusedOneShowsNothing() throws Exception {
        final Application application = FirstScreen.start();
        // Port 0 lets the system pick a free port, read back below to build the check URLs.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is JSON whose inStock is true only for paths ending in /yes: {"inStock":
            // true} for checks + "/yes", {"inStock": false} for "/no".
            final byte[] body = ("{\"inStock\": " + exchange.getRequestURI().getPath().endsWith("/yes") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final String checks = "http://127.0.0.1:" + server.getAddress().getPort();
        final NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
        try {
            // The push's validate extra asks for inStock to equal "true", which the /yes path
            // satisfies.
            receive(application, push("Deal of the day", checks + "/yes"));
            // The check and rendering can finish after receive returns, so the notification is
            // polled for rather than read at once.
            final Notification notification = awaitNotification(notificationManager);
            assertEquals("Deal of the day", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("A product you viewed is on sale", notification.extras.getString(Notification.EXTRA_TEXT));

            // The tap's broadcast, delivered as Android delivers it to the receiver that the manifest declares.
            final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertTrue(shadowOf(notification.contentIntent).isBroadcast());
            assertEquals(PushNotificationBroadcastReceiver.class.getName(), application.getPackageManager()
                    .queryBroadcastReceivers(tap, 0).get(0).activityInfo.name);
            new PushNotificationBroadcastReceiver().onReceive(application, tap);
            final Intent content = shadowOf(application).getNextStartedActivity();
            assertEquals(PushNotificationContentActivity.class.getName(), content.getComponent().getClassName());
            // Setting up the content activity starts the next activity; its URL differs from the
            // push's custom-scheme link, so it comes from the program's routing.
            Robolectric.buildActivity(PushNotificationContentActivity.class, content).setup();
            final Intent page = shadowOf(application).getNextStartedActivity();
            assertEquals(MShopWebMigrationActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://localhost:8080/dp/B000000000", page.getStringExtra(WebConstants.getWebViewUrlKey()));
            // The manifest no longer holds the notification after the tap, so the tap path removed
            // the posted one.
            assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

            receive(application, push("Refused", checks + "/no"));
            // A refused push posts nothing to wait for, so the check gets a fixed half second and
            // the main looper is drained before absence is asserted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aScheduledPushShowsAtItsAlarmAndAnExpiredOneNever() throws Exception {
        final Application application = FirstScreen.start();
        final NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
        final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));

        // validTill one minute in the past, formatted as UTC, so this push has already expired on
        // arrival.
        receive(application, push("Expired", null).putExtra("d.validTill", utc.format(new Date(System.currentTimeMillis() - 60000))));
        // The schedule extra sets a show time one hour ahead, so the push must wait for its alarm
        // instead of posting now.
        receive(application, push("Later", null).putExtra("schedule", "{\"time\": \""
                + utc.format(new Date(System.currentTimeMillis() + 3600000)) + "\", \"type\": \"notification\", "
                + "\"action\": \"show\", \"only\": true}"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        // The alarm's broadcast, delivered to the receiver that the manifest declares.
        final PendingIntent alarm = shadowOf(application.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        final Intent callback = shadowOf(alarm).getSavedIntent();
        assertEquals(ScheduleCallBackBroadcastReceiver.class.getName(), application.getPackageManager()
                .queryBroadcastReceivers(callback, 0).get(0).activityInfo.name);
        new ScheduleCallBackBroadcastReceiver().onReceive(application, callback);
        assertEquals("Later", awaitNotification(notificationManager).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void getuisLaunchScreenOpensThePushContentScreenOnThePayloadsLink() {
        final Application application = FirstScreen.start();
        final String payload = "{\"template\": \"text\", \"d.notificationCta\": "
                + "\"com.amazon.mobile.shopping://www.amazon.com/products/B000000000\"}";
        // The payload is JSON encoded with Base64.DEFAULT; its d.notificationCta link must come
        // out as the content activity's ctaUrl extra.
        Robolectric.buildActivity(GetuiCustomNotificationLaunchActivity.class, new Intent(application, GetuiCustomNotificationLaunchActivity.class)
                .putExtra("payload", Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))).setup();
        final Intent content = shadowOf(application).getNextStartedActivity();
        assertEquals(PushNotificationContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("com.amazon.mobile.shopping://www.amazon.com/products/B000000000", content.getStringExtra("ctaUrl"));
    }

    /**
     * Builds a push with the receive action and the current marketplace's id, plus a fixed title,
     * text and link. With a null check the validate extra is null; otherwise it is JSON naming the
     * check URL, the key inStock and the value true.
     */
    private static Intent push(String title, String check) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("template", "text")
                .putExtra("marketplace", ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId())
                .putExtra("d.notificationTitle", title)
                .putExtra("d.notificationText", "A product you viewed is on sale")
                .putExtra("d.notificationCta", "com.amazon.mobile.shopping://www.amazon.com/products/B000000000")
                .putExtra("validate", check == null ? null : "{\"url\": \"" + check + "\", \"key\": \"inStock\", \"value\": \"true\"}");
    }

    /**
     * The manifest's receiver takes the push, and its job runs as the system would run it.
     */
    private static void receive(Application application, Intent push) {
        // Resolving with the package set confirms that the manifest routes the push to
        // MShopGCMBroadcastReceiver before the test calls that receiver itself.
        final List<android.content.pm.ResolveInfo> receivers = application.getPackageManager()
                .queryBroadcastReceivers(new Intent(push).setPackage(application.getPackageName()), 0);
        assertEquals(MShopGCMBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        final JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        // Pending jobs are cleared first so that get(0) below is the job this push just scheduled,
        // not one left by an earlier push.
        scheduler.cancelAll();
        new MShopGCMBroadcastReceiver().onReceive(application, push);
        final JobInfo job = scheduler.getAllPendingJobs().get(0);
        // The job runs on a service Robolectric sets up, with JobParameters carrying only the
        // job's id and transient extras; every other argument is null, zero or false.
        Robolectric.setupService(MShopGCMListenerOrchestrator.MShopGCMListenerJobService.class).onStartJob(
                new JobParameters(null, null, job.getId(), new PersistableBundle(), job.getTransientExtras(),
                        null, 0, false, false, false, null, null, null));
    }

    /**
     * Up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds plus
     * work time, before failing; returns the first notification posted.
     */
    private static Notification awaitNotification(NotificationManager notificationManager) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
            if (!notifications.isEmpty()) {
                return notifications.get(0);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No notification was posted");
    }
}
