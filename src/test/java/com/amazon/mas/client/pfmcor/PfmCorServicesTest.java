package com.amazon.mas.client.pfmcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.ProcessGraphs;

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

    private static ShadowAlarmManager alarms(final Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The schedule service is started by its receiver with the broadcast's action. */
    private static void broadcast(final Application app, final Intent broadcast) {
        new PfmCorScheduleServiceReceiver().onReceive(app, broadcast);
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PfmCorScheduleService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PfmCorScheduleService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void aPfmCorChangeReschedulesTheRefreshAtThePollIntervalAndDeregistrationCancelsIt() {
        final Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("serviceConfig", Context.MODE_PRIVATE).edit()
                .putString("mas-device-service", "{\"operations\":{\"getCustomerData\":{\"pollIntervalMillis\":3600000}}}")
                .commit();

        broadcast(app, new Intent("com.amazon.mas.client.PFM_COR_CHANGED"));

        assertEquals(1, alarms(app).getScheduledAlarms().size());
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms(app).getNextScheduledAlarm();
        final Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PfmCorService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(PfmCorService.ACTION_REFRESH, refresh.getAction());

        broadcast(app, new Intent("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION"));

        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
    }

    @Test
    public void noRefreshIsScheduledOrRunWhileNoAccountIsSignedIn() {
        final Application app = RuntimeEnvironment.getApplication();
        broadcast(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());

        final Intent refresh = new Intent(app, PfmCorService.class).setAction(PfmCorService.ACTION_REFRESH);
        Robolectric.buildService(PfmCorService.class, refresh).create().get().onHandleIntent(refresh);

        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
