package com.amazon.mobile.mash.metrics;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.loggingframework.impl.MLFLoggerImpl;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordCallback;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordStatus;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SmashMetricsRecorder Class:
 * internal representation of a various metrics
 *
 * Metrics for SMASH
 */
public class SMASHMetricsRecorder {
    private final MetricsFactory mMetricsFactory;
    private static SMASHMetricsRecorder INSTANCE;
    private MinervaWrapperService mMinervaWrapperService;
    private MLFLoggerImpl mlfLogger;
    private Handler mBackgroundHandler;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static synchronized SMASHMetricsRecorder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SMASHMetricsRecorder();
        }
        return INSTANCE;
    }

    /**
     * ContextService and MinervaWrapperService must be available through ShopKitProvider. Each
     * construction starts another background HandlerThread, on which the Minerva recording runs.
     */
    public SMASHMetricsRecorder() {
        mMetricsFactory =
            AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
        mMinervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);

        HandlerThread backgroundHandlerThread = new HandlerThread("BackgroundThread");
        backgroundHandlerThread.start();
        mBackgroundHandler = new Handler(backgroundHandlerThread.getLooper());
        mlfLogger = new MLFLoggerImpl("smash.smashlogger.6", "mshopsmrt",
            "com.amazon.mshop.mash.loggingframework.config");
    }

    /**
     * Creates SMASHMetricEvent object
     * @param source The Source parameter
     * @param metricData Metric enum
     * @return SMASHMetricEvent object
     */
    public SMASHMetricEvent createEvent(String source,
                                        MetricData metricData) {
        // Null pivots leave only the default pivots on the event.
        return new SMASHMetricEvent(source, metricData, null);
    }

    /**
     * Creates SMASHMetricEvent object
     * @param source The Source parameter
     * @param metricData Metric enum
     * @param pivots map of pivot (Key, Value) that are used to filter metrics
     * @return SMASHMetricEvent object
     */
    public SMASHMetricEvent createEvent(String source,
                                        MetricData metricData,
                                        Map<String, String> pivots) {
        return new SMASHMetricEvent(source, metricData, pivots);
    }

    /**
     * Creates SMASHMetricEvent object
     * @param metricData Metric enum
     * @param pivots map of pivot (Key, Value) that are used to filter metrics
     * @return SMASHMetricEvent object
     */
    public SMASHMetricEvent createEvent(MetricData metricData,
                                        Map<String, String> pivots) {
        // The source stays null with this overload.
        return new SMASHMetricEvent(metricData, pivots);
    }

    /**
     * Records a counter metric
     * @param smashMetricData Metric data object
     */
    public void recordCounterMetric(SMASHMetricEvent smashMetricData) {
        // The count defaults to 1.
        recordCounterMetric(smashMetricData, 1);
    }

    /**
     * Records a counter metric with specified count
     * @param smashMetricData Metric data object
     * @param count Count for the metric
     */
    public void recordCounterMetric(SMASHMetricEvent smashMetricData, int count) {
        // The DCM event is always recorded on the caller's thread. The Minerva copy is added only
        // when the Weblab treatment is "T2".
        com.amazon.client.metrics.thirdparty.MetricEvent dcmEvent =
            createDcmEvent(smashMetricData);
        dcmEvent.addCounter(smashMetricData.getMetricData().getName(), count);
        mMetricsFactory.record(dcmEvent);

        if (shouldRecordMinervaMetrics()) {
            recordCounterMetricToMinerva(smashMetricData, count);
        }
    }

    /**
     * Records a counter metric to minerva with specified count.
     * This is async and will post the Minerva Record on a separate thread.
     * @param smashMetricData Metric data object
     * @param count Count for the metric
     */
    public void recordCounterMetricToMinerva(SMASHMetricEvent smashMetricData, int count) {
        // Runs on the background thread, so exceptions here never reach the caller. They are
        // logged to MLF and reported as a drop with status "Exception".
        mBackgroundHandler.post(() -> {
            try {
                MinervaWrapperMetricEvent minervaEvent = createMinervaEvent(smashMetricData);
                minervaEvent.addDouble(smashMetricData.getMetricData().getName(),
                    new Double(count));
                MinervaWrapperMetricRecordCallback callback =
                    new MinervaWrapperMetricRecordCallback() {
                        @Override
                        public void onError(MinervaWrapperMetricRecordStatus status,
                                            MinervaWrapperMetricEvent minervaEvent) {
                            // A failure reported by the service becomes a drop metric carrying the
                            // status name.
                            recordErrorMetric(smashMetricData, status.name());
                        }
                    };
                mMinervaWrapperService.recordMetricEvent(minervaEvent, callback);
            }
            catch (Throwable exception) {
                logToMLF(smashMetricData, exception);
                recordErrorMetric(smashMetricData, "Exception");
            }
        });
    }

    /**
     * Records a timer metric
     * @param smashMetricData Metric data object
     * @param value Timer value (milliseconds)
     */
    public void recordTimerMetric(SMASHMetricEvent smashMetricData, double value) {
        // Same split as for counters: DCM is synchronous, and Minerva is conditional and
        // asynchronous.
        com.amazon.client.metrics.thirdparty.MetricEvent dcmEvent =
            createDcmEvent(smashMetricData);
        dcmEvent.addTimer(smashMetricData.getMetricData().getName(), value);
        mMetricsFactory.record(dcmEvent);

        if (shouldRecordMinervaMetrics()) {
            recordTimerMetricToMinerva(smashMetricData, value);
        }
    }

    /**
     * Record a timer metric to minerva.
     * This is async and will post the Minerva Record on a separate thread.
     * @param smashMetricData Metric data object
     * @param value Timer value (milliseconds)
     */
    public void recordTimerMetricToMinerva(SMASHMetricEvent smashMetricData, double value) {
        // As with counters, failures here are caught on the background thread and reported as
        // drops.
        mBackgroundHandler.post(() -> {
            try {
                MinervaWrapperMetricEvent minervaEvent = createMinervaEvent(smashMetricData);
                minervaEvent.addDouble(smashMetricData.getMetricData().getName(),
                    new Double(value));
                MinervaWrapperMetricRecordCallback callback =
                    new MinervaWrapperMetricRecordCallback() {
                        @Override
                        public void onError(MinervaWrapperMetricRecordStatus status,
                                            MinervaWrapperMetricEvent minervaEvent) {
                            recordErrorMetric(smashMetricData, status.name());
                        }
                    };
                mMinervaWrapperService.recordMetricEvent(minervaEvent, callback);
            }
            catch (Throwable exception) {
                logToMLF(smashMetricData, exception);
                recordErrorMetric(smashMetricData, "Exception");
            }
        });
    }

    /**
     * Records any metric drops with the status
     * @param smashMetricData Metric data object
     * @param status Reason for dropping metric
     */
    static void recordErrorMetric(SMASHMetricEvent smashMetricData, String status) {
        // Static, and looks the service up on each call, so no recorder instance is needed. It
        // records to a fixed group and schema, separate from the dropped metric's own ids. It
        // passes no callback, so a failed drop report is not reported in turn.
        MinervaWrapperService minervaWrapperService =
            ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent minervaMetricEvent =
            minervaWrapperService.createMetricEvent("yjb6r0rg", "8e4l/2/04330400");
        minervaMetricEvent.addString("GroupID", smashMetricData.getMetricData().getGroupId());
        minervaMetricEvent.addString("MetricDropped", smashMetricData.getMetricData().getName());
        minervaMetricEvent.addString("Status", status);
        minervaMetricEvent.addString("Platform", "Android");
        // Each drop contributes a value of 1.
        minervaMetricEvent.addDouble("error_callback", new Double(1));
        minervaWrapperService.recordMetricEvent(minervaMetricEvent);
    }

    /**
     * Log minerva failures via MLF.
     * @param smashMetricData Metric data object
     * @param exception Throwable exception instance with the stacktrace
     */
    void logToMLF(SMASHMetricEvent smashMetricData, Throwable exception) {
        Map<String, String> logData = new HashMap<String, String>();
        logData.put("GroupID", smashMetricData.getMetricData().getGroupId());
        logData.put("GroupName", "MASHOperationalMetrics");
        logData.put("MetricDropped", smashMetricData.getMetricData().getName());
        logData.put("Status", "Exception");
        logData.put("ExceptionName", exception.getClass().getSimpleName());
        // Arrays.toString joins the frames into one bracketed, comma-separated string.
        logData.put("StackTrace", Arrays.toString(exception.getStackTrace()));
        mlfLogger.record("MASHOperationalMetrics-minerva-exception", "MinervaErrorMetric",
            MLFLogger.MLFLogLevel.CRITICAL, logData);
    }

    /**
     * Creates DCM metric event object.
     * @param smashMetricData Metric data object
     * @return DCM Metric event
     */
    private com.amazon.client.metrics.thirdparty.MetricEvent createDcmEvent(
        SMASHMetricEvent smashMetricData) {
        // The first argument is "SMASH.Android." plus the device type, e.g.
        // "SMASH.Android.Tablet". The source may be null.
        com.amazon.client.metrics.thirdparty.MetricEvent dcmEvent =
            mMetricsFactory.createMetricEvent("SMASH.Android." + smashMetricData.getDeviceType(),
                smashMetricData.getSource());
        // Every pivot is added to the event as a string entry.
        for (Map.Entry<String, String> entry : smashMetricData.getPivots().entrySet()) {
            dcmEvent.addString(entry.getKey(), entry.getValue());
        }
        return dcmEvent;
    }

    /**
     * Creates Minerva metric event object.
     * @param smashMetricData Metric data object
     * @return Minerva Metric event
     */
    private MinervaWrapperMetricEvent createMinervaEvent(SMASHMetricEvent smashMetricData) {
        MetricData metricPayload = smashMetricData.getMetricData();
        MinervaWrapperMetricEvent metricEvent = mMinervaWrapperService.createMetricEvent(
            metricPayload.getGroupId(), metricPayload.getSchemaId());
        // Pivots are added as strings here too, with the same keys as in the pivot map.
        smashMetricData.getPivots().forEach(metricEvent::addString);
        return metricEvent;
    }

    /**
     * Uses the same experiment name and treatment as SMASHMetricsUtil.shouldRecordMinervaMetrics.
     * Keep the two matching so the pivots and recording agree.
     */
    private boolean shouldRecordMinervaMetrics() {
        return "T2".equals(ShopKitProvider.getService(WeblabService.class)
            .getTreatmentWithTrigger("MASH_ANDROID_581186", "C"));
    }
}
