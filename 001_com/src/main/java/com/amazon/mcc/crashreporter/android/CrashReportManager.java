package com.amazon.mcc.crashreporter.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages triggering crash reporting work and scheduling automatic crash reporting.
 */
public final class CrashReportManager {
    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, CrashReportManager.class);
    private final Context context;
    private final CrashReportConfiguration allowedConfiguration;
    private final RecordLogger log;

    /**
     * Constructs a CrashReportManager that will be permitted to report on the
     * report types specified in <code>allowedConfiguration</code>.
     * @param context any Context will do, since the Application Context is held on to.
     * @param configuration
     */
    public CrashReportManager(Context context, CrashReportConfiguration configuration) {
        this(context, configuration, new RecordLogger(new DeviceContext()));
    }

    /**
     * Constructs a CrashReportManager that will be permitted to report on the
     * report types specified in <code>allowedConfiguration</code>.
     * Allows for setting the RecordLogger instance.
     * @param context any Context will do, since the Application Context is held on to.
     * @param configuration
     * @param log RecordLogger instance to log crash records.
     */
    public CrashReportManager(Context context, CrashReportConfiguration configuration,
            RecordLogger log) {
        // Keeps the application context, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
        this.allowedConfiguration = configuration;
        this.log = log;
    }

    /**
     * @return <code>true</code> if this is an appropriate type of report
     *      to send; <code>false</code> otherwise.
     */
    boolean shouldReportForType(ReportType reportType) {
        // Only types listed in the configuration are reported; others are silently dropped.
        return allowedConfiguration.getReportTypes().contains(reportType);
    }

    /**
     * Applies the configuration (enables/disables the global exception handler
     * and the dropbox broadcast receiver) and, if crash reporting is enabled,
     * starts reporting for the configured report types and schedules
     * periodic reporting.
     */
    public void startReporting() {
        LOG.v("startReporting");
        DropBoxManager dropbox = (DropBoxManager) this.context
                .getSystemService(Context.DROPBOX_SERVICE);
        DropboxDataSource dataSource = new DropboxDataSource(dropbox);

        EnumSet<ReportType> reportTypes = allowedConfiguration.getReportTypes();

        if (allowedConfiguration.getBoolean(CrashReportConfiguration.Setting.Enabled)) {
            // The dropbox receiver is enabled only when the dropbox can be read; otherwise it is
            // turned off so it does not receive entries it cannot use.
            if (dataSource.canReadDropbox(context)) {
                CrashReportBroadcastReceiver.enable(context, allowedConfiguration);
            }
            else {
                CrashReportBroadcastReceiver.disable(context);
            }

            // Whether Global Exception Handler is enabled is based solely on CollectForAppstore setting
            if (allowedConfiguration.getBoolean(CrashReportConfiguration.Setting.CollectForAppstore))
                GlobalExceptionHandler.register(context);

            else GlobalExceptionHandler.unregister();

            // Runs one report pass now for all configured types, then sets or cancels the
            // repeating alarm for the same set.
            startReporting(reportTypes);
            setPeriodicSchedule(reportTypes);
        } else {
            LOG.e("Crash reporting not enabled");
            // When disabled, both the exception handler and the dropbox receiver are turned off,
            // so no new reports are started from either.
            GlobalExceptionHandler.unregister();
            CrashReportBroadcastReceiver.disable(context);
        }
    }

    /**
     * {@linkplain android.content.Context#startService(android.content.Intent) Starts}
     * a CrashReporter Service intent with the provided <code>reportTypes</code>.
     * @param reportTypes
     */
    void startReporting(EnumSet<ReportType> reportTypes) {
        // A null set is a no-op; a JSON failure is logged and no service start happens.
        if (reportTypes != null) {
            try {
                Intent intent = createIntentForService(reportTypes);
                LOG.v("Starting CrashReporter service");
                context.startService(intent);
            } catch (JSONException e) {
                LOG.e("Couldn't start CrashReporter service", e);
            }
        }
    }

    /**
     * Sets an alarm that triggers crash reporting on a periodic basis, or cancels it
     * if no period is configured.
     * @param reportTypes a set of <code>ReportType</code>s to trigger
     */
    void setPeriodicSchedule(EnumSet<ReportType> reportTypes) {
        LOG.v("setPeriodicSchedule");
        Intent intent;
        try {
            intent = createIntentForService(reportTypes);
        } catch (JSONException e) {
            LOG.e("Couldn't set periodic schedule", e);
            // Returning here leaves any previously set alarm unchanged.
            return;
        }
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code with FLAG_CANCEL_CURRENT replaces the earlier pending intent each
        // call, and cancel() below matches the same one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 3141592, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        int wakeUpOption = AlarmManager.RTC;
        if (allowedConfiguration.getBoolean(CrashReportConfiguration.Setting.WakeupOnSchedule)) {
            wakeUpOption = AlarmManager.RTC_WAKEUP;
        }

        // Period is in milliseconds; zero or negative means no periodic reporting.
        long timeToRun = allowedConfiguration.getLong(CrashReportConfiguration.Setting.Period);
        if(timeToRun <= 0){
            LOG.v("Canceling Periodic Crash Reporting since Setting.Period (long) is not set");
            alarmManager.cancel(pendingIntent);
        }else{
            // Integer division truncates: a Period of 90000 ms logs about 1 minute.
            LOG.v("Setting Periodic Crash Reporting to about " + timeToRun/(60*1000) + " minutes");
            alarmManager.setRepeating(wakeUpOption, System.currentTimeMillis() + timeToRun,
                    timeToRun, pendingIntent);
        }
    }

    /**
     * Starts sending a single report of the specified type.
     * @param reportType the report type to send
     */
    void startReporting(ReportType reportType) {
        if (shouldReportForType(reportType)) {
            // A single-type set, so the service handles only this type, not the whole
            // configuration.
            startReporting(EnumSet.of(reportType));
        }
    }

    /**
     * Creates an intent to be passed to <code>context.startService</code> that
     * passes a JSON config to the <code>CrashReportService</code>.
     * @param reportTypes
     * @return an intent that, when passed to <code>startService</code>, will execute
     *          <code>CrashReportService</code>.
     * @throws JSONException if a problem occurs converting the input parameters
     *          into a JSON string
     */
    Intent createIntentForService(EnumSet<ReportType> reportTypes) throws JSONException {
        Intent intent = new Intent(context, CrashReportService.class);
        // Rebuilt from its string form so the put below alters only this copy, not the stored
        // configuration.
        JSONObject jsonConfig = new JSONObject(allowedConfiguration.getConfigJSONObject().toString());

        // Overwrites the configured ReportTypes with the requested set, as a comma-delimited
        // string.
        jsonConfig.put(CrashReportConfiguration.Setting.ReportTypes.getKey(),
                CrashReportConfiguration.toCommaDelimitedString(reportTypes));

        intent.putExtra("jsonConfig", jsonConfig.toString());
        return intent;
    }
}
