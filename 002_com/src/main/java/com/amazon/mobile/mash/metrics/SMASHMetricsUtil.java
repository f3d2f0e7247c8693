/*
 * Provides static entry points that wrap SMASHMetricsRecorder. Each one builds an event and
 * records a counter or a timer, and catches any Throwable, so a metric failure is only logged and
 * never reaches the caller. A weblab check matching the recorder's own decides whether page events
 * also get a PageType pivot. A concurrent map links message ids to JS API names: addJSAPIName
 * stores a name, and getAndRemoveJSAPIName fetches it once.
 */
package com.amazon.mobile.mash.metrics;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SMASHMetricsUtil Class to create counters and timer metrics for SMASH
 */
public class SMASHMetricsUtil {

    private static final String TAG = SMASHMetricsUtil.class.getSimpleName();
    /**
     * ConcurrentHashMap lets several threads add and remove entries. An entry stays until
     * getAndRemoveJSAPIName returns it.
     */
    private static final Map<String, String> mJSAPINames = new ConcurrentHashMap<>();

    /**
     * Record counter metrics for page
     * @param source The Source parameter
     * @param metricName Metric enum
     */
    public static void recordPageCounterMetrics(String source, SMASHMetricEnum metricName) {
        try {
            SMASHMetricsRecorder metricsRecorder = SMASHMetricsRecorder.getInstance();
            // Under the T2 treatment the source is also passed as a PageType pivot. Otherwise no
            // extra pivots are added beyond the defaults SMASHMetricEvent builds.
            SMASHMetricEvent metricData =
                shouldRecordMinervaMetrics() ?
                    metricsRecorder.createEvent(
                        source,
                        metricName,
                        ImmutableMap.of("PageType", source))
                    : metricsRecorder.createEvent(
                        source, metricName);
            metricsRecorder.recordCounterMetric(metricData);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to record page latency metrics", e);
        }
    }

    /**
     * Record latency metrics for page
     * @param source The Source parameter
     * @param metricName Metric enum
     */
    public static void recordPageLatencyMetrics(String source, SMASHMetricEnum metricName) {
        try {
            SMASHMetricsRecorder metricsRecorder = SMASHMetricsRecorder.getInstance();
            SMASHMetricEvent metricData =
                shouldRecordMinervaMetrics() ?
                    metricsRecorder.createEvent(
                        source,
                        metricName,
                        ImmutableMap.of("PageType", source))
                    : metricsRecorder.createEvent(
                        source, metricName);
            // Latency runs from the last user action time to now; an action at 1000 ms and this
            // call at 1450 ms gives 450 ms.
            long timeToLoad = System.currentTimeMillis() - UserActionTimeProvider
                .getUserActionTime(); // Latency

            metricsRecorder.recordTimerMetric(metricData,
                timeToLoad);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to record page latency metrics", e);
        }
    }

    /**
     * Record metrics for JS API calls
     */
    public static void recordJSAPIMetrics(String JSAPIName, SMASHMetricEnum metricName) {
        try {
            SMASHMetricsRecorder metricsRecorder = SMASHMetricsRecorder.getInstance();
            // JS API events always use the fixed source JSAPI and add the API name as the APIName
            // pivot, whatever the weblab treatment.
            SMASHMetricEvent metricData =
                metricsRecorder.createEvent(
                    "JSAPI",
                    metricName,
                    ImmutableMap.of(
                        "APIName", JSAPIName));
            metricsRecorder.recordCounterMetric(metricData);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to record JS API metrics", e);
        }
    }

    public static boolean shouldRecordMinervaMetrics() {
        // The weblab is queried with a trigger on every call, and any treatment other than T2
        // keeps Minerva recording off.
        return "T2".equals(ShopKitProvider.getService(WeblabService.class)
            .getTreatmentWithTrigger("MASH_ANDROID_581186", "C"));
    }

    public static void addJSAPIName(String messageID, String JSAPIName) {
        mJSAPINames.put(messageID, JSAPIName);
    }

    public static String getAndRemoveJSAPIName(String messageID) {
        String JSAPIName = mJSAPINames.get(messageID);
        // A missing or empty name leaves the map untouched and yields unknown. For example, an id
        // mapped to a name returns that name once, and a second lookup returns unknown.
        if (JSAPIName != null && JSAPIName.length() != 0) {
            // Removing messageId on successful retrieval
            mJSAPINames.remove(messageID);
            return JSAPIName;
        }
        return "unknown";
    }
}
