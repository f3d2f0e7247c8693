package com.amazon.mcc.crashreporter.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;
import com.amazon.mcc.crashreporter.data.FileTimeDataSource;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.mcc.crashreporter.details.PackageDetailsDecorator;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory;
import com.amazon.venezia.command.crashreporter.CrashReporterUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * A utility class that contains the core intent handling logic for
 * {@link CrashReporterService}.
 *
 * <p>
 * The service starts an async task per report type. After this task fetches
 * the reports, the delegate is notified and subsequently tells the service
 * that the crash report list is ready. The service is told to stop itself
 * manually if there aren't any more tasks to perform.
 *
 */
public class CrashReporterServiceDelegate<T extends Service & CrashReporterServiceDelegate.CrashReportReceiver> {

    public static final Logger LOG =
            Logger.getLogger(CrashReporter.TAG, CrashReporterServiceDelegate.class);

    /**
     * Callback interface to notify the {@link CrashReporterService} when crash
     * reports are retrieved.
     *
     *
     */
    public interface CrashReportReceiver {

        /**
         * Callback called on crash reports fetch completion from the logs.
         *
         * @param crashReportList list containing crash reports retrieved from
         *            the device logs
         */
        void onCrashReportsReceived(List<CrashReport> crashReportList);
    }

    private final T service;

    /**
     * One pending task per report type; an empty map means nothing is in flight and the service
     * may stop. All access is also guarded by the class-level lock.
     */
    private final Map<ReportType, ReporterAsyncTask> map =
        new ConcurrentHashMap<ReportType, ReporterAsyncTask>();

    private CrashReportConfiguration configuration;

    public CrashReporterServiceDelegate(T service) {
        this.service = service;
    }

    /**
     * Handles the intent sent to service and performs the necessary task
     * scheduling.
     *
     * @param intent the intent to be handled
     * @param flags unused
     * @param startId unused
     */

    public boolean handleIntent(Intent intent, int flags, int startId) {
        // Stays false when the intent is null, has no "jsonConfig" extra or holds bad JSON, so no
        // task starts.
        boolean result = false;
        if (intent == null) {
            LOG.w("NULL Intent passed to handleIntent");
        } else {
            String jsonConfig = intent.getStringExtra("jsonConfig");
            if (jsonConfig == null) {
                LOG.e("Config JSON is not present in extras");
            } else {
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(jsonConfig);
                    // Kept in a field because shouldReportForPackage reads it later, when fetch
                    // tasks complete; it must be set before any completion runs.
                    configuration = new CrashReportConfiguration(jsonO);
                    final EnumSet<ReportType> reportTypeSet = getReportTypeSet(configuration);
                    final int numReports = getNumReports(configuration);
                    final int numReportsPerTask = getNumReportsPerTask(configuration);
                    for (final ReportType element : reportTypeSet) {
                        // A type whose task is still pending is skipped, so repeated intents never
                        // start a second chain for the same type.
                        if (shouldFetchReports(element)) {
                            LOG.i("Running task for: " + element + " " + numReports + " reports ("
                                    + numReportsPerTask + " per task)");
                            startFetchingReports(element, numReports, numReportsPerTask);
                        }
                    }
                    // True once the config parses, even if every type was skipped as already
                    // pending.
                    result = true;
                } catch (JSONException jsonE) {
                    LOG.e("Could not handle intent", jsonE);
                }
            }
        }
        return result;
    }

    /**
     * Utility function that wraps crash report builder creation.
     *
     * @param req TaskRequest
     * @return {@link CrashReporter.Builder}
     */
    protected synchronized CrashReporter.Builder
            createCrashReporterBuilder(TaskRequest req) {
        // The system DropBox supplies the raw reports; the builder is returned unbuilt so the
        // caller calls create().
        DropBoxManager dropBox =
            (DropBoxManager) service.getSystemService(Context.DROPBOX_SERVICE);

        final PackageManager pm = service.getPackageManager();
        return new CrashReporter.Builder().setReportType(req.getReportType())
                .setRawReportsDataSource(new DropboxDataSource(dropBox))
                .setReportTimeDataSource(new FileTimeDataSource(service))
                .addDecorator(new DeviceDetailsDecorator())
                .addDecorator(new PackageDetailsDecorator(pm));
    }

    protected ReporterAsyncTask createAsyncTask(int numReportsPerTask) {
        return new ReporterAsyncTask(numReportsPerTask);
    }

    public final boolean canStop() {
        // Locks on the class object, not the instance, so every delegate in the process shares
        // this lock.
        synchronized (CrashReporterServiceDelegate.class) {
            final boolean result = map.isEmpty();
            return result;
        }
    }

    /**
     * Helper method that determines if a new task should be scheduled. When a
     * task is pending, no scheduling happens.
     *
     * @param type the report type for which a new scheduling should be made
     */
    private boolean shouldFetchReports(ReportType type) {
        synchronized (CrashReporterServiceDelegate.class) {
            final boolean result = !map.containsKey(type);
            return result;
        }
    }

    /**
     * Schedules a new task for fetching the crash reports.
     *
     * @param reportType report type to be fetched
     * @param numReports total number of reports to be retrieved
     * @param numReportsPerTask number of reports for the task
     */
    protected void startFetchingReports(ReportType reportType,
                                        int numReports,
                                        int numReportsPerTask) {

        // The task is put in the map before it executes, so the map.remove in
        // completeFetchingReports finds its entry.
        final ReporterAsyncTask task = createAsyncTask(numReportsPerTask);
        synchronized (CrashReporterServiceDelegate.class) {
            map.put(reportType, task);
        }
        task.execute(new TaskRequest(reportType, numReports));
    }

    /**
     * Determines whether crash reports should be reported for the given
     * package.
     * 
     * The decision is based on the configuration received by action intent. The
     * user can blacklist packages, whitelist packages, filter by appstore
     * packages, e.t.c
     * 
     */
    boolean shouldReportForPackage(String packageName) {
        boolean result = false;
        if (StringUtils.isBlank(packageName)) {
            result = false;
        } else {
            // Order of precedence: blank name, then NeverCollectForPackageNames, then
            // CollectForPackageNames, then the appstore or third-party flags. A package on both
            // lists is never collected.
            List<String> blackList = configuration
                    .getCommaDelimitedStringList(CrashReportConfiguration.Setting.NeverCollectForPackageNames);
            if (blackList.contains(packageName)) {
                result = false;
            } else {
                List<String> whiteList = configuration
                        .getCommaDelimitedStringList(CrashReportConfiguration.Setting.CollectForPackageNames);
                if (whiteList.contains(packageName)) {
                    result = true;
                } else {
                    // This app's own package is governed only by CollectForAppstore.
                    if (packageName.equals(service.getPackageName())) {
                        result = configuration.getBoolean(CrashReportConfiguration.Setting.CollectForAppstore);
                    } else if (is3rdPartyApp(packageName)) {
                        result = configuration.getBoolean(CrashReportConfiguration.Setting.CollectFor3rdParty);
                    } else {
                        result = false;
                        // skip preinstalled apps
                    }
                }
            }
        }
        return result;
    }

    private boolean is3rdPartyApp(String packageName) {
        boolean result = false;
        String installerPackageName = service.getPackageManager()
                .getInstallerPackageName(packageName);
        // An app counts as third party if this app installed it, or if it has a non-blank content
        // id.
        if (service.getPackageName().equals(installerPackageName)) {
            result = true;
        } else {
            String contentId = ApplicationHelper.getAmazonContentId(service, packageName);
            if (StringUtils.isBlank(contentId)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean packageExists(String packageName) {
        boolean result = false;
        try {
            // Flags 0 ask for no extra data; the call only tests that the package is installed.
            service.getPackageManager().getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Completion handler of the async fetch task.
     *
     * @param processedReports list of reports processed by the task
     */
    protected void completeFetchingReports(TaskRequest req,
                                           List<CrashReport> processedReports,
                                           int numReportsProcessed) {
        final ReportType reportType = req.getReportType();

        LOG.d("Processed " + numReportsProcessed + " " + reportType + " report(s)");
        // A null or empty result skips the service callback, but the map entry below is still
        // cleared.
        if (processedReports != null && processedReports.size() > 0) {
            List<CrashReport> forSending = new ArrayList<CrashReport>();
            for (final CrashReport report : processedReports) {
                final String packageName = report.getPackageName();
                // Reports for uninstalled packages are dropped before the configuration is
                // consulted.
                if (packageExists(packageName) && shouldReportForPackage(packageName)) {
                    forSending.add(report);
                }
            }
            // Send the filtered reports to the service
            service.onCrashReportsReceived(forSending);
        }

        synchronized (CrashReporterServiceDelegate.class) {
            // A task's entry was put in the map before it executed, so the one removed here is the
            // task that just finished.
            final ReporterAsyncTask task = map.remove(reportType);
            final int numReportsPerTask = task.getNumReportsPerTask();
            final int numReportsRemaining =
                req.getNumReports() - numReportsProcessed;

            // Another task is chained only when this one used its whole quota. With 25 requested
            // and 10 per task: 10 processed leaves 15, then 10 leaves 5, then 5 processed is below
            // 10, so the chain ends. Filtered-out reports still count as processed.
            if (numReportsProcessed == numReportsPerTask && numReportsRemaining > 0) {
                LOG.d(numReportsRemaining + " " + reportType
                        + " report(s) remaining");
                final ReporterAsyncTask nextTask =
                    createAsyncTask(numReportsPerTask);
                map.put(reportType, nextTask);
                nextTask.execute(new TaskRequest(reportType, numReportsRemaining));
            } else {
                LOG.d("No reports remaining to process for " + reportType + ", completing task");
            }
        }

        // The service stops only when no report type has a task pending.
        if (canStop()) {
            service.stopSelf();
        }
    }

    /**
     * Override this to determine if a report should be filtered.
     */
    protected synchronized boolean shouldFilterReport(CrashReport report) {
        return false;
    }

    private static final EnumSet<ReportType> getReportTypeSet(CrashReportConfiguration configuration) {
        return configuration.getReportTypes();
    }

    private static final int getNumReports(CrashReportConfiguration configuration) {
        return configuration.getInt(CrashReportConfiguration.Setting.NumReportsPerCollection);
    }

    private static final int getNumReportsPerTask(
                                                  CrashReportConfiguration configuration) {
        return configuration
            .getInt(CrashReportConfiguration.Setting.NumReportsPerTask);
    }

    private static List<CrashReport> crashFromSelfCaughtReports(
                                                                List<HashMap<String, String>> selfCaughtReports) {
        List<CrashReport> selfCaughtCrashReports =
                new ArrayList<CrashReport>(selfCaughtReports.size());
        for (HashMap<String, String> selfCaughtReport : selfCaughtReports) {
            selfCaughtCrashReports.add(CrashReport.Builder
                    .createFromSelfCaught(selfCaughtReport));
        }
        return selfCaughtCrashReports;
    }

    /**
     * A request holder class that contains a report type and a number
     * specifying the number of events to fetch.
     *
     *
     */
    protected static class TaskRequest {
    private final ReportType reportType;
    private final int numReports;

    public TaskRequest(ReportType reportType, int numReports) {
        this.reportType = reportType;
        this.numReports = numReports;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public int getNumReports() {
        return numReports;
    }
}

/**
 * A inner class that is responsible for fetching the reports from the
 * DropBox or from the previously saved self caught reports.
 *
 *
 */
protected class ReporterAsyncTask extends AsyncTask<TaskRequest, Void, List<CrashReport>> {
    private TaskRequest request;
    private int numReportsProcessed = 0;
    private final int numReportsPerTask;

    public ReporterAsyncTask(int numReportsPerTask) {
        this.numReportsPerTask = numReportsPerTask;
    }

    @Override
    protected List<CrashReport> doInBackground(TaskRequest... reportRequests) {
        // Only the first request is used; it is kept for onPostExecute.
        this.request = reportRequests[0];
        // If we can't read the DropBox, then we can only report out crash
        // reports that we have previously collected/handled.
        DropBoxManager dropBox = (DropBoxManager) service.getSystemService(Context.DROPBOX_SERVICE);
        DropboxDataSource dropboxDataSource = new DropboxDataSource(dropBox);
        List<CrashReport> reports = new ArrayList<CrashReport>();
        // SelfCaught reports come from saved files and need no DropBox access; other types are
        // fetched only when the DropBox is readable, otherwise an empty list comes back.
        if ((request.reportType == ReportType.SelfCaught)
                || dropboxDataSource.canReadDropbox(service)) {
            try {
                // SelfCaught always takes the saved-reports branch below.
                if (dropboxDataSource.canReadDropbox(service) && request.reportType != ReportType.SelfCaught) {
                    CrashReporter.Builder builder = createCrashReporterBuilder(request);
                    final CrashReporter reporter = builder.create();
                    int reportsToProcess = getReportsToProcess(request);
                    reports = reporter.getNewReports(reportsToProcess);
                    for (Iterator<CrashReport> iterator = reports.iterator();
                            iterator.hasNext();) {
                        CrashReport r = iterator.next();
                        // numReportsProcessed stays correct even when
                        // shouldFilterReport throws; such reports are dropped.
                        boolean shouldRemove = true;
                        try {
                            shouldRemove = shouldFilterReport(r);
                        } catch (Throwable t) {
                            LOG.e("Could not attempt filtering the report " + "(skipping)", t);
                        } finally {
                            if (shouldRemove) {
                                iterator.remove();
                            }
                        }
                        // Counted whether or not the report was removed, so the chaining check in
                        // completeFetchingReports sees the number fetched.
                        numReportsProcessed++;
                    }
                } else {
                    // This is how the self caught reports become
                    // CrashReports
                    List<HashMap<String, String>> selfCaughtReports = CrashReporterUtil
                            .loadSavedReports(service);
                    reports = crashFromSelfCaughtReports(selfCaughtReports);
                    // All saved reports are counted at once; the per-task limit is not applied to
                    // this branch.
                    numReportsProcessed += reports.size();
                }
            } catch (CrashReportParserFactory.UnsupportedReportType e) {
                LOG.w("Unsupported report type", e);
            } catch (SecurityException se) {
                LOG.e("Cannot read logs", se);
            }
        }
        return reports;
    }

    private int getReportsToProcess(TaskRequest theRequest) {
        final int numReportsRequested = theRequest.getNumReports();
        // A request for 15 with 10 per task fetches 10 now, and the remaining 5 go to a chained
        // task.
        final int numReportsToProcess = Math.min(numReportsRequested, numReportsPerTask);
        return numReportsToProcess;
    }

    @Override
    protected void onPostExecute(List<CrashReport> result) {
        // Runs on the main thread, so completion and chaining happen there rather than on the
        // background thread.
        completeFetchingReports(request, result, numReportsProcessed);
    }

    public int getNumReportsPerTask() {
        return this.numReportsPerTask;
    }
}
}
