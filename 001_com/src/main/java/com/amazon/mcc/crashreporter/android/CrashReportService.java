/*
 * Turns crash reports handed over by the base service's delegate into availability-SDK
 * measurements, one per report. Nothing is sent unless the third-party usage preference is true,
 * which is its default when unset. A report is tagged with the app's content ID when
 * ApplicationHelper finds one, or with "MASClient" when it is for this package. Self-caught
 * reports go out under a separate measurement name. userPreferences must be set before reports
 * arrive, and the constructor requests that injection.
 */
package com.amazon.mcc.crashreporter.android;

import android.content.Context;
import android.os.Build;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.formatter.JSONFormatter;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManager;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.List;

import javax.inject.Inject;

/**
 * Receives extracted crash reports and sends them as measurements,
 * if the user allows collecting app usage data.
 */
public class CrashReportService extends AbstractCrashReporterService {

    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, CrashReportService.class);

    @Inject
    UserPreferences userPreferences;

    /**
     * The system creates the service with no injector passed in, so it injects its own fields
     * here.
     */
    public CrashReportService() {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCrashReportsReceived(List<CrashReport> receivedReports) {
        // A null list is ignored without logging; an empty list still reads the preference but
        // sends nothing.
        if (receivedReports == null)
            return;

        LOG.i("onCrashReportsReceived()");

        // Defaults to true, so reports are sent when the preference has never been written.
        boolean collect3rdPartyApp = userPreferences.getBoolean(
            "com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage",
            true
        );

        if (collect3rdPartyApp) {
            LOG.v("Sending crash reports to ASDK");

            JSONFormatter jsonFormatter = new JSONFormatter();
            MeasurementManager measurementManager = MeasurementManagerFactory.getMeasurementManager();
            String myPackageName = getMyPackageName();

            for (CrashReport report : receivedReports) {
                // prefer associating asin over package name if it exists.
                // if no asin associated, just send packageName
                String key = report.getPackageName();
                String asin = ApplicationHelper.getAmazonContentId(this, key);

                // A found content ID is used instead of the package name. Otherwise only this
                // package's own reports get a contentId field, and other apps' reports are
                // identified only by their packageName metadata.
                if (asin != null) {
                    report.putField("contentId", asin);
                    LOG.v("Sending crash report for app with content ID "+asin);
                }
                else {
                    LOG.v("Sending crash report for "+key);
                    if (myPackageName != null && myPackageName.equals(key)) {
                        //if the crash report was for the MASClient, override the contentId to "MASClient"
                        report.putField("contentId", "MASClient");
                    }
                }

                // The enum constant name becomes the measurement name; for example, a DataAnr
                // report is sent as "DataAnr".
                String metricName = report.getReportType().toString();
                if (ReportType.SelfCaught.toString().equals(metricName)) {
                    // self-caught reports are sent under the legacy measurement name
                    metricName = "legacyCrash";
                }

                // Each measurement counts one crash and carries the JSON-formatted report, the
                // package name, the OS release and the device model as metadata.
                Measurement measurement = new Measurement()
                    .setMeasurementName(metricName)
                    .setMeasurementValueNumber(1)
                    .setMetadata("report", report.getFormatted(jsonFormatter))
                    .setMetadata("packageName", report.getPackageName())
                    .setMetadata("deviceOs", android.os.Build.VERSION.RELEASE)
                    .setMetadata("deviceModel", android.os.Build.MODEL)
                    .setClientId("venezia");

                measurementManager.putMeasurement(this, measurement);
            }
        }
        else {
            LOG.i("Not collecting app data -- dropped crash reports");
        }
    }

    /**
     * Prefers the application context's package name and falls back to the service's own when that
     * context is null.
     */
    private String getMyPackageName() {
        Context context = getApplicationContext();
        if (context != null)
            return context.getPackageName();
        else
            return getPackageName();
    }
}
