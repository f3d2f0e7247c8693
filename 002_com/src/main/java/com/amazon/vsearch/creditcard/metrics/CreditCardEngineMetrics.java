/*
 * Drains the native engine's accumulated counters and timings and forwards each one as a metric
 * event through the shared metrics helper. A lazily created singleton holds the helper.
 * logEngineMetrics asks the facade for a report in two fresh maps, logs each counter key as a
 * count metric and each timing key as a timer metric, and logs nothing when both maps are empty or
 * no metrics event is set.
 */
package com.amazon.vsearch.creditcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.vs.mobile.library.impl.jni.FenbeRixFacade;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class CreditCardEngineMetrics {

    private final A9VSMetricsHelper mA9VSMetricsHelper;
    private static CreditCardEngineMetrics mInstance;

    private CreditCardEngineMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CreditCardEngineMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new CreditCardEngineMetrics();
        }
        return mInstance;
    }

    public void logEngineMetrics(FenbeRixFacade fenbeRix) {

        if (fenbeRix == null) {
            return;
        }

        final MapOfStringToUInt counterMap = new MapOfStringToUInt();
        final MapOfStringToDouble timingMap = new MapOfStringToDouble();

        // Fills both maps from the engine before any keys are read.
        fenbeRix.generateReportAndClear(counterMap, timingMap);

        // Obtain the list of keys for each map
        VectorOfString counterKeys = MapOfStringToUInt.getKeysForIntMap(counterMap);
        VectorOfString timingKeys = MapOfStringToDouble.getKeysForDoubleMap(timingMap);

        // Continues if either list has entries, e.g. zero counters but three timings.
        if (!(counterKeys.size() > 0 || timingKeys.size() > 0)) {
            // No stats to send
            return;
        }

        // Without a current metrics event, the drained report is discarded.
        if (A9VSMetricsHelper.getInstance().getMetricsEvent() != null) {

            for (int i = 0; i < counterKeys.size(); i++) {
                String keyToLog = counterKeys.get(i);
                A9VSMetricEvent counterEvent = mA9VSMetricsHelper.getInstance().getA9VSMetricEvent(keyToLog, "", true);
                // The unsigned counter value is narrowed to int for the count metric.
                mA9VSMetricsHelper.getInstance().logEngineCountMetric(counterEvent, (int) counterMap.get(keyToLog));
            }

            // Log the timing metrics to PMET
            for (int i = 0; i < timingKeys.size(); i++) {
                String keyToLog = timingKeys.get(i);
                A9VSMetricEvent timerEvent = mA9VSMetricsHelper.getInstance().getA9VSMetricEvent(keyToLog, "", true);
                mA9VSMetricsHelper.getInstance().logTimerMetricToPMET(timerEvent, timingMap.get(keyToLog));
            }
        }
    }
}
