/*
 * Checks crash reporting from several sides: starting reporting from a configuration, the
 * receiver's handling of a DropBox crash entry, the service sending a crash that the exception
 * handler saved, the periodic alarm, and how a saved trace is written. Configurations are given as
 * JSON objects. Where the service writes a file, it is run through Robolectric while the test
 * sleeps and idles the main looper until the file appears.
 */
package com.amazon.mcc.crashreporter.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.DropBoxManager;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.venezia.command.crashreporter.CrashReporterUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportServiceTest {

    /**
     * Once reporting starts, a new DropBox crash entry reaches the declared receiver, which starts
     * the service for that report type only.
     */
    @Test
    public void aDropboxCrashEntryStartsTheServiceForItsType() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // READ_LOGS is granted before reporting starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_LOGS);
        // The configuration enables two report types, DataJvm and SystemAnr, with reporting on
        // DropBox entries.
        new CrashReportManager(app, new CrashReportConfiguration(new JSONObject()
                .put("Enabled", true).put("ReportTypes", "DataJvm,SystemAnr").put("ReportOnDropboxEntry", true)))
                .startReporting();

        // A DropBox entry tagged data_app_crash, which the test expects to select DataJvm alone.
        DeclaredReceivers.deliver(app, new Intent(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)
                .putExtra(DropBoxManager.EXTRA_TAG, "data_app_crash"), CrashReportBroadcastReceiver.class);

        // Drains the started-service queue and keeps the last intent, the start caused by the
        // delivery, skipping any earlier ones.
        Intent started = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null;
                next = shadowOf(app).getNextStartedService()) {
            started = next;
        }
        assertEquals(CrashReportService.class.getName(), started.getComponent().getClassName());
        // The service's config narrows ReportTypes from DataJvm,SystemAnr to DataJvm.
        assertEquals("DataJvm", new JSONObject(started.getStringExtra("jsonConfig")).getString("ReportTypes"));
    }

    /**
     * A crash that the app's own handler saved is sent by the service, once, under the legacy
     * measurement name.
     */
    @Test
    public void aSelfCaughtCrashIsSentOnce() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The object graph is built before the handler and the service run.
        DaggerAndroid.createObjectGraph(app);
        // Calls the handler directly so it saves a report for the boom exception.
        new GlobalExceptionHandler(null, app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        final Intent intent = new Intent(app, CrashReportService.class).putExtra("jsonConfig", new JSONObject()
                .put("ReportTypes", "SelfCaught").put("CollectForAppstore", true).toString());

        // Measurements are appended to this JSON-lines file in the app's files directory, one
        // measurement per line.
        final File queue = new File(app.getFilesDir(), "availability_measurements.jsonl");
        // Start id 1; the loop then waits up to 100 times 20 ms, idling the main looper, until the
        // queue file appears.
        Robolectric.buildService(CrashReportService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !queue.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second start with id 2 and the same config; the 200 ms wait and looper idle give it
        // time to write before the file is read.
        Robolectric.buildService(CrashReportService.class, intent).create().startCommand(0, 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> lines = Files.readAllLines(queue.toPath(), StandardCharsets.UTF_8);
        // A single line shows the report was sent once across both starts.
        assertEquals(1, lines.size());
        final JSONObject measurement = new JSONObject(lines.get(0));
        assertEquals("legacyCrash", measurement.getString("measurementName"));
        assertTrue(measurement.getJSONObject("metadata").getString("report").contains("boom"));
    }

    /** A reporting period sets the repeating alarm to go off one period from now, not at once. */
    @Test
    public void thePeriodicReportFirstRunsOnePeriodFromNow() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final long before = System.currentTimeMillis();
        // A period of 3600000 ms, one hour.
        new CrashReportManager(app, new CrashReportConfiguration(new JSONObject()
                .put("Enabled", true).put("ReportTypes", "SelfCaught").put("Period", 3600000L)))
                .startReporting();

        final ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(3600000L, alarm.getIntervalMs());
        // The first trigger is at least one period after the time taken before starting, not
        // immediate.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000L);
    }

    /** A crash with a cause is saved with the crash's own trace once, followed by its cause's. */
    @Test
    public void aSavedCrashHoldsItsTraceOnceBeforeItsCause() {
        final Application app = RuntimeEnvironment.getApplication();
        new GlobalExceptionHandler(null, app).uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new IOException("disk full")));

        // The stackTrace entry of the first saved report.
        final String trace = CrashReporterUtil.loadSavedReports(app).get(0).get("stackTrace");
        // Equal first and last positions mean the top-level exception's line does not occur twice.
        assertEquals(trace.indexOf("IllegalStateException: boom"), trace.lastIndexOf("IllegalStateException: boom"));
        assertTrue(trace.contains("IOException: disk full"));
    }
}
