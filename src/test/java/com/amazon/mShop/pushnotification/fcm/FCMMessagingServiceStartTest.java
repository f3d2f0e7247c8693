/*
 * Starts the application, clears the job scheduler and sets up the messaging service, then feeds
 * it messages and a token and inspects the pending jobs. A message with an empty data map
 * schedules nothing. One with data schedules a push received job whose transient extras hold each
 * data field. A new token schedules a registration job with the token in its persistable extras.
 * The second test sends two messages in a row and expects two pending jobs.
 */
package com.amazon.mShop.pushnotification.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.pushnotification.PushReceivedOrchestrator;
import com.amazon.mShop.pushnotification.PushTokenRegistrationOrchestrator;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The messaging service that the manifest declares for Firebase's messages hands a received push, with its fields,
 * to the push handling job, and a new token to the token registration job; a message without data goes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class FCMMessagingServiceStartTest {

    @Test
    public void aPushAndANewTokenReachTheirJobs() {
        final Context context = FirstScreen.start();
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Clearing removes jobs the start may have scheduled, so the empty check and the index 0
        // reads see only what this test causes.
        scheduler.cancelAll();
        final FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);

        // An empty data map is the case that must schedule no job.
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap()));
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        final Map<String, String> data = new HashMap<>();
        data.put("template", "singleAsin");
        data.put("marketplace", "ATVPDKIKX0DER");
        service.onMessageReceived(new RemoteMessage(data));
        // Index 0 is this push's job because the scheduler was emptied and the empty message added
        // nothing.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(PushReceivedOrchestrator.PushReceivedJobService.class.getName(), job.getService().getClassName());
        // Push fields travel in the transient extras, which are kept only in memory, while the
        // token below goes in the persistable extras.
        assertEquals("singleAsin", job.getTransientExtras().getString("template"));
        assertEquals("ATVPDKIKX0DER", job.getTransientExtras().getString("marketplace"));

        // Cleared again so index 0 is the token job rather than the push job.
        scheduler.cancelAll();
        service.onNewToken("token-2");
        job = scheduler.getAllPendingJobs().get(0);
        assertEquals(PushTokenRegistrationOrchestrator.PushTokenRegistrationJobService.class.getName(),
                job.getService().getClassName());
        assertEquals("token-2", job.getExtras().getString("fcm_token"));
    }

    @Test
    public void twoPushesInARowBothReachAJob() {
        final Context context = FirstScreen.start();
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Cleared here too, so the count of two holds only the jobs from the two messages below.
        scheduler.cancelAll();
        final FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("template", "singleAsin")));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("template", "text")));
        // Two jobs means each push got its own job id; scheduling a second job with the same id
        // would replace the first and leave one.
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }
}
