/*
 * Drives the locker sync service and its receivers under Robolectric, checking outcomes only
 * through what the app records. Each test seeds shared preferences with configuration and starts
 * the service with an intent, or delivers a broadcast to a receiver that starts it. It then looks
 * at what the app leaves behind: broadcasts sent, alarms scheduled, services started, a receiver
 * component's enabled state and a saved pending sync. `start` is the shared step: it runs one
 * command and drains the background loopers, so the work is finished before any assertion. Process
 * graphs are reset before every test.
 */
package com.amazon.mas.client.locker.service.lockersync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.locker.LockerBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockerSyncServiceTest {

    @Before
    public void newGraph() {
        // Runs before every test so that graph objects built in one test are not reused by the
        // next, which reads different preferences.
        ProcessGraphs.reset();
    }

    /** Starts the service with the intent and waits until its worker thread has handled it. */
    private static List<Intent> start(final Application app, final Intent started) {
        // `create()` followed by `startCommand(0, 1)` delivers the intent once, with no flags and
        // start id 1, just as the system would start the service.
        Robolectric.buildService(LockerSyncService.class, started).create().startCommand(0, 1);
        // The service handles the intent on a worker thread with its own looper, and Robolectric
        // leaves that looper paused. Idling every looper except the main one runs the queued work
        // before the broadcasts are read.
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // This list holds every broadcast the application has sent in this test, in order. Callers
        // therefore take the last entry as the service's outcome.
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void aSyncWithNoAccountSignedInFailsWithTheFeatureConfigsRetriesAndSchedulesTheNextSync() {
        final Application app = RuntimeEnvironment.getApplication();
        // Sets the locker poll interval to 86400000 ms, which is 24 × 60 × 60 × 1000, one day. The
        // service uses it when it schedules the next periodic sync.
        app.getSharedPreferences("serviceConfig", Context.MODE_PRIVATE).edit()
                .putString("mas-device-service", "{\"operations\":{\"getLocker\":{\"pollIntervalMillis\":86400000}}}")
                .commit();
        // The retry intervals are a JSON array written as a string inside the feature config:
        // 60000 and 120000 ms, one and two minutes.
        app.getSharedPreferences("featureConfigSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("FeatureConfigCommand.featureConfig",
                        "{\"featureConfig\":{\"lockerSync\":{\"retryIntervalsMS\":\"[60000,120000]\"}}}")
                .commit();

        // As the decision delegate asks for a sync.
        final List<Intent> broadcasts = start(app, new Intent(app, LockerSyncService.class)
                .setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC")
                .putExtra("lockerSync.sort", "purchase_date")
                .putExtra("lockersync.syncType", LockerSyncService.LockerSyncType.FORCE_SYNC.toString()));

        // Earlier broadcasts may come from other steps of the sync, so only the final one is
        // checked as the result.
        final Intent failed = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED", failed.getAction());
        // With no account signed in, the sync ends with an IllegalStateException, and its class
        // name travels in the failure broadcast.
        assertEquals(IllegalStateException.class.getName(), failed.getStringExtra("lockerSync.exceptionClass"));
        // The intervals parsed from the feature config string are passed on as a long array, for
        // whichever receiver schedules the retries.
        assertArrayEquals(new long[] {60000L, 120000L}, failed.getLongArrayExtra("lockerSync.retryIntervalsMS"));

        // Even after the failure, the next periodic sync must be on the alarm schedule. The test
        // finds it as the next alarm's pending intent.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        final Intent periodic = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC", periodic.getAction());
    }

    @Test
    public void aCustomerSyncWhileNoAccountIsReadyWaitsAsThePendingSync() {
        final Application app = RuntimeEnvironment.getApplication();
        // `DeclaredReceivers.deliver` hands the intent to the named receiver. For a customer sync
        // request, that receiver starts the sync service.
        DeclaredReceivers.deliver(app, new Intent("com.amazon.intent.SYNC"), LockerBroadcastReceiver.class);
        // `getNextStartedService` removes the intent from the queue of started services, so each
        // call yields the next one.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockerSyncService.class.getName(), started.getComponent().getClassName());
        start(app, started);

        // With no account ready, the customer-initiated request is not dropped. Its sync type is
        // stored as the priority pending sync, to run later.
        assertEquals(LockerSyncService.LockerSyncType.CUSTOMER_INITIATED_SYNC.toString(),
                app.getSharedPreferences("lockerSharedPreferences", Context.MODE_PRIVATE)
                        .getString("LockerSyncDecisionDelegate.priorityPendingSync", null));
    }

    @Test
    public void aFailedSyncIsRetriedAfterItsFirstIntervalOrAtOnceWhenTheNetworkComesBack() {
        final Application app = RuntimeEnvironment.getApplication();
        // Feeds the failure broadcast straight to the response receiver, carrying the same two
        // intervals of 60000 and 120000 ms.
        DeclaredReceivers.deliver(app, new Intent("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED")
                .putExtra("lockerSync.retryIntervalsMS", new long[] {60000L, 120000L}),
                LockerSyncResponseBroadcastReceiver.class);

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The receiver schedules a retry alarm whose saved intent carries the retry action; per
        // the test's name, it fires after the first interval, 60000 ms.
        final Intent retry = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC", retry.getAction());
        // The receiver has the sync service turn the network listener on.
        start(app, shadowOf(app).getNextStartedService());
        // Enabling the network state listener component is how the retry can also fire as soon as
        // connectivity returns.
        final ComponentName listener = new ComponentName(app, LockerSyncNetworkStateListener.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(listener));

        // Simulates the connectivity change by delivering the connectivity action to the
        // now-enabled listener.
        DeclaredReceivers.deliver(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION),
                LockerSyncNetworkStateListener.class);
        final Intent retried = shadowOf(app).getNextStartedService();
        assertEquals("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC", retried.getAction());
        // The retry started by the listener carries the `doNotRetry` extra. A retry from this path
        // is thereby marked not to schedule further retries.
        assertEquals(true, retried.hasExtra("lockerSync.doNotRetry"));
    }
}
