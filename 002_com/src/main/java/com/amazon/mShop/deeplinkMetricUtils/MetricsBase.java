package com.amazon.mShop.deeplinkMetricUtils;

import android.os.Build;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

import java.util.Collections;
import java.util.Map;

/**
 * Logs counters and timers under one program name. Every event carries the locale, marketplace and
 * appVersion pivots besides any caller pivots.
 */
public class MetricsBase {

    private static final String LOCALE_PIVOT         = "locale";
    private static final String MARKETPLACE_PIVOT    = "marketplaceID";
    private static final String APPVERSION_PIVOT     = "appVersion";

    private final String programName;
    private final MetricsEnvironmentProvider environmentProvider;

    /**
     * Read once when the class loads, so later changes to the debug setting have no effect here.
     */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    private static final String TAG = MetricsBase.class.getSimpleName();

    public MetricsBase(final String programName, final MetricsEnvironmentProvider environmentProvider) {
        this.programName = programName;
        this.environmentProvider = environmentProvider;
    }

    /**
     * Increments a counter with {@param counterName} once
     * @param  counterName the name of the counter
     */
    public void incrementCounter(final String counterName) {
        // An empty map means the event carries only the mandatory pivots.
        incrementCounter(counterName, Collections.<String,String>emptyMap());
    }

    /**
     * Increments a counter with {@param counterName} once
     * @param counterName the name of the counter
     * @param pivotDefinitions a map of the string keys/values to add
     */
    public void incrementCounter(final String counterName, final Map<String,String> pivotDefinitions) {
        final MetricsDcmWrapper metricsDcmWrapper = environmentProvider.getMetricsDcmWrapper();

        // Each call creates, fills and logs its own event. Nothing is batched between calls.
        final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(programName);
        metricEvent.incrementCounter(counterName, 1.0);
        addPivots(metricEvent, pivotDefinitions);
        if (DEBUG) {
            Log.i(TAG, "metric("
                    + programName
                    + ", "
                    + counterName
                    + ") += 1");
        }
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    /**
     * Adds a timing value associated with a given name
     * @param timerName the name of the timer
     * @param timeInMilliseconds the time in milliseconds
     */
    public void addTimer(final String timerName, final double timeInMilliseconds) {
        final MetricsDcmWrapper metricsDcmWrapper = environmentProvider.getMetricsDcmWrapper();

        final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(programName);
        metricEvent.addTimer(timerName, timeInMilliseconds);
        addPivots(metricEvent, Collections.<String,String>emptyMap());
        metricsDcmWrapper.logMetricEvent(metricEvent);
        if (DEBUG) {
            Log.i(TAG, "metric("
                    + programName
                    + ", "
                    + timerName
                    + ") = "
                    + timeInMilliseconds
                    + "ms");
        }
    }

    /**
     * Adds mandatory pivots and caller defined values
     * @param metricEvent the metric event to associate with
     * @param additionalPivotDefinitions a map of string key/values to add
     */
    private void addPivots(final MetricEvent metricEvent, final Map<String,String> additionalPivotDefinitions) {
        metricEvent.addString(LOCALE_PIVOT, environmentProvider.getCurrentLocaleName());
        metricEvent.addString(MARKETPLACE_PIVOT, environmentProvider.getCurrentMarketplaceId());
        // The appVersion pivot holds Build.VERSION.RELEASE, the Android OS release string.
        metricEvent.addString(APPVERSION_PIVOT,  Build.VERSION.RELEASE);
       
        // Caller pivots are added after the mandatory ones. An empty map adds nothing.
        for (final Map.Entry<String,String> pivot : additionalPivotDefinitions.entrySet()) {
            metricEvent.addString(pivot.getKey(), pivot.getValue());
        }
    }
}
