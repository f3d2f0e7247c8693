package com.amazon.mShop.deeplinkMetricUtils;

import java.util.Map;

/**
 * The metrics of a deep linking program: counters and timers, logged as {@link MetricsBase} logs them.
 */
public interface Metrics {

    /**
     * Counts the event once.
     */
    void incrementCounter(String counterName);

    /**
     * Counts the event once, with the given pivots.
     */
    void incrementCounter(String counterName, Map<String, String> pivotDefinitions);

    /**
     * Records a time of the event, in milliseconds.
     */
    void addTimer(String timerName, double timeInMilliseconds);
}
