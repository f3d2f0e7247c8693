package com.amazon.device.crashmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.device.crashmanager.utils.CrashDescriptorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's crash manager library, whose crash server this program cannot reach.
 * It writes a report for each crash and each exception handed to it, with the details of every
 * {@link CrashDetailsCollectable}, into the app's files, and posts the stored reports to the
 * address that its {@link DomainChooser} gives, deleting those the server accepted.
 */
public class CrashDetectionHelper implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashDetectionHelper";
    static final String REPORT_DIR = "crash_reports";
    static final String TYPE_CRASH = "crash";
    static final String TYPE_CAUGHT = "caught";

    private static volatile CrashDetectionHelper sInstance;

    private final String mDeviceType;
    private final String mDeviceId;
    private final MetricsFactory mMetricsFactory;
    private final DomainChooser mDomainChooser;
    private final Context mContext;
    private final boolean mUploadOverWan;
    private final List<CrashDetailsCollectable> mCollectors = new CopyOnWriteArrayList<>();
    private final ExecutorService mUploadExecutor = Executors.newSingleThreadExecutor();
    private final AtomicInteger mReportCount = new AtomicInteger();
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    CrashDetectionHelper(final String deviceType, final String deviceId, final MetricsFactory metricsFactory,
                         final DomainChooser domainChooser, final Context context, final boolean uploadOverWan) {
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mMetricsFactory = metricsFactory;
        mDomainChooser = domainChooser;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUploadOverWan = uploadOverWan;
    }

    /**
     * Sets up crash detection once; later calls return the helper already set up.
     *
     * @param uploadOnSetup Whether the reports stored by earlier runs are sent now.
     * @param uploadOverWan Whether reports may be sent over a metered network.
     * @param handleUncaught Whether crashes are caught: the helper becomes the default uncaught
     *                       exception handler, and hands each crash on to the previous one.
     * @return The helper, or null without a context.
     */
    public static synchronized CrashDetectionHelper setUpCrashDetection(final String deviceType, final String deviceId,
            final MetricsFactory metricsFactory, final DomainChooser domainChooser, final Context context,
            final boolean uploadOnSetup, final boolean uploadOverWan, final boolean handleUncaught) {
        if (sInstance != null || context == null) {
            return sInstance;
        }
        final CrashDetectionHelper helper = new CrashDetectionHelper(deviceType, deviceId, metricsFactory,
                domainChooser, context, uploadOverWan);
        if (handleUncaught) {
            helper.mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(helper);
        }
        sInstance = helper;
        if (uploadOnSetup) {
            helper.uploadCrashReportAsync();
        }
        return helper;
    }

    /**
     * @return The helper, or null before {@link #setUpCrashDetection} has run.
     */
    public static CrashDetectionHelper getInstance() {
        return sInstance;
    }

    public void appendCrashDetailsCollector(final CrashDetailsCollectable collector) {
        mCollectors.add(collector);
    }

    /**
     * Reports an exception that the app caught and went on from.
     */
    public void caughtException(final Throwable throwable) {
        writeReport(TYPE_CAUGHT, throwable);
    }

    /**
     * Reports a fault as a crash, though the app goes on.
     */
    public void reportCrash(final Throwable throwable) {
        writeReport(TYPE_CRASH, throwable);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        writeReport(TYPE_CRASH, throwable);
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Sends the stored reports in the background.
     *
     * @return The pending upload; its result is the number of reports sent.
     */
    public Future<Integer> uploadCrashReportAsync() {
        return mUploadExecutor.submit(this::uploadReports);
    }

    File getReportDir() {
        return new File(mContext.getFilesDir(), REPORT_DIR);
    }

    private void writeReport(final String type, final Throwable throwable) {
        if (throwable == null) {
            return;
        }
        final Map<String, String> details = new TreeMap<>();
        details.put("ReportType", type);
        details.put("DeviceType", mDeviceType);
        details.put("DeviceId", mDeviceId);
        details.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        details.put("CrashDescriptor", CrashDescriptorUtil.calculateCrashDescriptor(throwable, mContext.getPackageName()));
        for (final CrashDetailsCollectable collector : mCollectors) {
            try {
                final Map<String, String> collected = collector.collect(throwable);
                if (collected != null) {
                    details.putAll(collected);
                }
            } catch (final RuntimeException e) {
                Log.e(TAG, "A crash details collector failed", e);
            }
        }
        final StringBuilder report = new StringBuilder();
        for (final Map.Entry<String, String> entry : details.entrySet()) {
            report.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        final StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        report.append('\n').append(stackTrace);

        final File dir = getReportDir();
        final File file = new File(dir, type + "_" + System.currentTimeMillis() + "_" + mReportCount.incrementAndGet() + ".txt");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (final IOException e) {
            Log.e(TAG, "Failed to store the crash report", e);
            return;
        }
        if (mMetricsFactory != null) {
            final MetricEvent event = mMetricsFactory.createMetricEvent("CrashManager", "CrashDetectionHelper");
            event.addCounter(type, 1);
            mMetricsFactory.record(event);
        }
    }

    private int uploadReports() {
        final File[] reports = getReportDir().listFiles();
        if (reports == null || mDomainChooser == null) {
            return 0;
        }
        final ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!mUploadOverWan && connectivity != null && connectivity.isActiveNetworkMetered()) {
            return 0;
        }
        int sent = 0;
        for (final File report : reports) {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(mDomainChooser.chooseDomain()).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(Files.readAllBytes(report.toPath()));
                    }
                    if (connection.getResponseCode() / 100 == 2 && report.delete()) {
                        sent++;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (final IOException e) {
                Log.w(TAG, "Crash report not sent: " + e.getMessage());
                break;
            }
        }
        return sent;
    }
}
