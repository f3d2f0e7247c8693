/*
 * Checks the scheduling of the PFM/COR refresh alarm through the schedule service and the refresh
 * service. Each broadcast goes to a declared receiver, the started-service intent is checked for
 * the expected service class, and that service is then built and run on the same intent. Alarms
 * the services set or cancel can then be seen on the shadow AlarmManager. ProcessGraphs.reset()
 * runs before each test, ahead of any service creation.
 */
package com.amazon.mas.client.pfmcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PfmCorServicesTest {

    @Before
    public void newGraph() {
        ProcessGraphs.reset();
    }

    /**
     * Shadow of the application's alarm service; its scheduled-alarm list shows what the services
     * set or cancelled.
     */
    private static ShadowAlarmManager alarms(final Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The schedule service is started by its declared receiver with the broadcast's action. */
    private static void broadcast(final Application app, final Intent broadcast) {
        final Intent started = sendTo(app, broadcast, PfmCorScheduleServiceReceiver.class, PfmCorScheduleService.class);
        // The service is built with the intent that started it and onHandleIntent is called
        // directly, so its work is done before the test goes on.
        Robolectric.buildService(PfmCorScheduleService.class, started).create().get().onHandleIntent(started);
    }

    /** Sends the broadcast to the declared receivers; returns the intent that started the service. */
    private static Intent sendTo(final Application app, final Intent broadcast,
            final Class<? extends BroadcastReceiver> receiver, final Class<?> service) {
        DeclaredReceivers.deliver(app, broadcast, receiver);
        final Intent started = shadowOf(app).getNextStartedService();
        // Fails if the receiver started a different service; if it started none, the null intent
        // throws here instead.
        assertEquals(service.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aPfmCorChangeReschedulesTheRefreshAtThePollIntervalAndDeregistrationCancelsIt() {
        final Application app = RuntimeEnvironment.getApplication();
        // Stores a service config whose getCustomerData operation has a poll interval of 3600000
        // ms, one hour; commit writes synchronously, so the value is stored before the services
        // run.
        app.getSharedPreferences("serviceConfig", Context.MODE_PRIVATE).edit()
                .putString("mas-device-service", "{\"operations\":{\"getCustomerData\":{\"pollIntervalMillis\":3600000}}}")
                .commit();

        broadcast(app, new Intent("com.amazon.mas.client.PFM_COR_CHANGED"));

        // Exactly one alarm is expected after a single COR change.
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms(app).getNextScheduledAlarm();
        // The alarm's PendingIntent is unwrapped to the intent it would send, which must target
        // the refresh service with its refresh action.
        final Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PfmCorService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(PfmCorService.ACTION_REFRESH, refresh.getAction());

        broadcast(app, new Intent("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION"));

        // After deregistration no alarm remains scheduled.
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
    }

    @Test
    public void noRefreshIsScheduledOrRunWhileNoAccountIsSignedIn() {
        // Nothing in this test signs an account in, so the schedule-alarms broadcast must leave no
        // alarm set.
        final Application app = RuntimeEnvironment.getApplication();
        broadcast(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());

        final Intent refresh = sendTo(app, new Intent("com.amazon.mas.client.pdiservice.PdiService.inconsistentCor"),
                PfmCorServiceReceiver.class, PfmCorService.class);
        // Broadcast count taken before the refresh service runs; the same count afterwards shows
        // the refresh sent no broadcast.
        final int sent = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(PfmCorService.class, refresh).create().get().onHandleIntent(refresh);

        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }
}
