/*
 * Records two wedding registry timings as timer metrics. Each override builds an event from the
 * shared A9VSMetricsHelper with its action name, sub page type "WeddingRegistry" and flag true,
 * then passes it with the time to logTimerMetricToPMET. One lazily created instance comes from the
 * synchronized getInstance.
 */
package com.amazon.vsearch.packagexray.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.metrics.packagexray.WeddingRegistryMetrics;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class WeddingRegistryMetricsLogger extends WeddingRegistryMetrics {

    private static WeddingRegistryMetricsLogger mInstance = null;
    /**
     * Static, yet only the private constructor sets it, so both overrides depend on getInstance
     * having created the instance first.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;
    private WeddingRegistryMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public static synchronized WeddingRegistryMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new WeddingRegistryMetricsLogger();
        }
        return mInstance;
    }

    @Override
    public void logWeddingRegistryTimeToReturnBack(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("TimeToReturnBack", "WeddingRegistry", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logWeddingRegistryTimeToSelectDetails(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("TimeToSelectDetails", "WeddingRegistry", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

}
