/*
 * Sends canary metrics along two paths. Static helpers log one-off timer and counter events
 * through MetricsDcmWrapper under the CanaryService source. An instance method records Minerva
 * counter events on a background Handler. A Minerva record that reports an error, or that throws
 * while being built, becomes a separate error event naming the dropped metric and a status, and a
 * throw is also logged at critical level through MASHLogger. The handler is held in a static field
 * that each constructor overwrites, so the most recently built helper decides where every instance
 * posts.
 */
package com.amazon.mShop.canary.metrics;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.canary.api.CanaryMetric;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordCallback;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordStatus;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CanaryPMETMetricsHelper {
    static final String METRIC_SOURCE = "CanaryService";
    static final String GROUP_ID = "qw0f9myo";
    static final String PLATFORM_PIVOT = "Platform";
    static final String EXPERIMENT_ID_PIVOT = "ExperimentId";
    private static final String EXCEPTION_SCHEMA_ID = "8e4l/2/04330400";
    private static final String EXCEPTION_GROUP_ID = "yjb6r0rg";
    private static final String STATUS_EXCEPTION = "Exception";
    private static final String TAG = "MinervaErrorMetric";
    /**
     * Static but assigned in the constructors, so building a helper with another handler also
     * redirects the singleton's posts.
     */
    private static Handler mBackgroundHandler;

    public CanaryPMETMetricsHelper() {
        // Starts a HandlerThread so that posted recordings run off the caller's thread, one at a
        // time in the order they were posted.
        HandlerThread metricsThread = new HandlerThread("BackgroundThread");
        metricsThread.start();
        mBackgroundHandler = new Handler(metricsThread.getLooper());
    }

    public CanaryPMETMetricsHelper(Handler handler) {
        mBackgroundHandler = handler;
    }

    private static CanaryPMETMetricsHelper INSTANCE;

    /**
     * Creates the instance on the first call, using the thread-backed constructor.
     */
    public static CanaryPMETMetricsHelper getInstance() {
        if(INSTANCE == null){
            INSTANCE = new CanaryPMETMetricsHelper();
        }
        return INSTANCE;
    }

    /**
     * adds a timer metric event for the specified metric name and value
     *
     */
    public static void logTimerMetric(String metricName, String experimentId, double time) {
        MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(METRIC_SOURCE);
        // The metric key joins the name and the experiment id with a dash: PAGE_LOAD_TIME and exp
        // give PAGE_LOAD_TIME-exp.
        metricEvent.addTimer(metricName + "-" + experimentId, time);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * adds a counter metric event for the specified metric name
     *
     */
    public static void logCounterMetric(String metricName, String experimentId) {
        MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(METRIC_SOURCE);
        // Each call sends its own event with a count of 1.
        metricEvent.addCounter(metricName + "-" + experimentId, 1);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    public void recordCounterMetric(CanaryMetric metric, String experimentId) {
        // Returns at once; the service lookup, event building and recording all happen on the
        // background thread.
        mBackgroundHandler.post(() -> {
            try {
                MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
                // The schema comes from the metric, while GROUP_ID is the same for every canary
                // metric.
                MinervaWrapperMetricEvent event = minervaService.createMetricEvent(GROUP_ID, metric.getSchemaId());
                event.addString(PLATFORM_PIVOT, "Android");
                event.addString("ExperimentId", experimentId);
                // The metric's name becomes the field, and 1 stands for a single occurrence.
                event.addDouble(metric.getName(), 1);
                minervaService.recordMetricEvent(event, new MinervaWrapperMetricRecordCallback() {
                    @Override
                    public void onError(MinervaWrapperMetricRecordStatus status, MinervaWrapperMetricEvent minervaWrapperMetricEvent) {
                        recordErrorMetric(metric, status.name());
                    }
                });
            } catch (Throwable throwable) {
                // Catching Throwable reports errors as well as exceptions instead of letting them
                // escape the posted task.
                logToMLF(metric, experimentId, throwable);
                recordErrorMetric(metric, STATUS_EXCEPTION);
            }
        });
    }

    /**
     * Records a dropped-metric event in its own group and schema. It names the canary group, the
     * metric and the status, which is Exception for a throw or the callback's status name.
     */
    static void recordErrorMetric(CanaryMetric metricDropped, String status) {
        MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        MinervaWrapperMetricEvent errorEvent = minervaService.createMetricEvent(EXCEPTION_GROUP_ID, EXCEPTION_SCHEMA_ID);
        errorEvent.addString("GroupID", GROUP_ID);
        errorEvent.addString("MetricDropped", metricDropped.getName());
        errorEvent.addString("Status", status);
        errorEvent.addString(PLATFORM_PIVOT, "Android");
        errorEvent.addDouble("error_callback", 1);
        // Recorded without a callback, so a failure here is not reported again.
        minervaService.recordMetricEvent(errorEvent);
    }

    static void logToMLF(CanaryMetric metricDropped, String experimentId, Throwable throwable) {
        Map<String, String> params = new HashMap<>();
        params.put("GroupID", GROUP_ID);
        params.put("GroupName", "MShopCanaryService");
        params.put("experimentId", experimentId);
        params.put("MetricDropped", metricDropped.getName());
        params.put("Status", STATUS_EXCEPTION);
        params.put("ExceptionName", throwable.getClass().getSimpleName());
        // The whole stack trace is sent as one string built by Arrays.toString.
        params.put("StackTrace", Arrays.toString(throwable.getStackTrace()));
        MASHLogger.getInstance().recordLog("MShopCanaryService-minerva-exception", TAG, MLFLogger.MLFLogLevel.CRITICAL, params);
    }
}
