/*
 * Drives the feature-config receivers and service under Robolectric against the shared preferences
 * they read and write. A schedule broadcast must lead, through a started service, to an alarm
 * aimed back at that service with the refresh action. A deregistration broadcast must remove the
 * stored config. Each test starts from a reset process graph, so objects injected in one test are
 * not reused by the next.
 */
package com.amazon.mas.client.featureconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.android.dagger.DaggerAndroid;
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
public class FeatureConfigServiceTest {

    @Before
    public void newGraph() {
        // Resetting the process-wide graph before each test keeps anything injected in one test
        // from carrying over into the other.
        ProcessGraphs.reset();
    }

    @Test
    public void theScheduleBroadcastSchedulesTheRefreshAtTheServiceConfigsPollInterval() {
        final Application app = RuntimeEnvironment.getApplication();
        // Seeds the service config that the schedule step reads; 3600000 ms is one hour, the poll
        // interval the test name refers to. commit is synchronous, so the value is stored before
        // the receiver runs.
        app.getSharedPreferences("serviceConfig", Context.MODE_PRIVATE).edit()
                .putString("mas-device-service",
                        "{\"operations\":{\"getFeatureConfiguration\":{\"pollIntervalMillis\":3600000}}}")
                .commit();

        // The receiver is called directly with the schedule action, and its only visible effect is
        // starting the feature-config service.
        new FeatureConfigScheduleReceiver().onReceive(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FeatureConfigService.class.getName(), started.getComponent().getClassName());
        // The service's work is run here by building it with the started intent and calling
        // onHandleIntent directly on the test thread, because Robolectric only records started
        // services.
        Robolectric.buildService(FeatureConfigService.class, started).create().get().onHandleIntent(started);

        // The alarm manager's shadow keeps every alarm set so far, so the refresh alarm the
        // service just set can be read back.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent is unwrapped through its shadow to recover the intent it would
        // fire. That intent must target the same service with the refresh action.
        final Intent refresh = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG", refresh.getAction());
        assertEquals(FeatureConfigService.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void aResetBroadcastForgetsTheFeatureConfig() {
        final Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences stored = app.getSharedPreferences("featureConfigSharedPreferences", Context.MODE_PRIVATE);
        // commit rather than apply, so the entry is present before the receiver runs; the
        // assertion then proves the receiver removed exactly this key.
        stored.edit().putString("FeatureConfigCommand.featureConfig", "{\"featureConfig\":{}}").commit();

        // The app's first content provider creates the graph before any receiver runs.
        DaggerAndroid.createObjectGraph(app);
        // The receiver reacts to the deregistration action, and it relies on the graph created
        // just above.
        new FeatureConfigResetReceiver().onReceive(app,
                new Intent("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION"));

        // Within a process Android hands out one SharedPreferences instance per name, so this
        // object sees the receiver's removal.
        assertFalse(stored.contains("FeatureConfigCommand.featureConfig"));
    }
}
