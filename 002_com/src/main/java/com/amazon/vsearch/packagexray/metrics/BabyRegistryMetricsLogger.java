/*
 * Records two baby registry timings as timer metrics. Each override builds an event from the
 * shared A9VSMetricsHelper with its action name, sub page type "BabyRegistry" and flag true, then
 * passes it with the time to logTimerMetricToPMET. One lazily created instance is reached through
 * the synchronized getInstance.
 */
package com.amazon.vsearch.packagexray.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.metrics.packagexray.BabyRegistryMetrics;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class BabyRegistryMetricsLogger extends BabyRegistryMetrics{

    private static BabyRegistryMetricsLogger mInstance = null;
    /**
     * Static, yet only the private constructor sets it, so it stays null until getInstance has run
     * once.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;
    private BabyRegistryMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public static synchronized BabyRegistryMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new BabyRegistryMetricsLogger();
        }
        return mInstance;
    }

    @Override
    public void logBabyRegistryTimeToReturnBack(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("TimeToReturnBack", "BabyRegistry", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logBabyRegistryTimeToSelectDetails(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("TimeToSelectDetails", "BabyRegistry", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }


}
