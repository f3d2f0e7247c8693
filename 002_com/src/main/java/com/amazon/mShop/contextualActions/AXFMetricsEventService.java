package com.amazon.mShop.contextualActions;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;

/**
 * Interface for performing logging to AXF metrics service
 */
public interface AXFMetricsEventService {

    /**
     * Create and return an AXF metrics event with provided context
     * @param source - The FAB type. e.g.: "HeartFab"
     * @param eventName - The event performed within a FAB view. e.g: "Click", "DismissToast"
     * @return An AXF metrics object of this event
     */
    MinervaWrapperMetricEvent createMetricEvent(String source, String eventName);

    /**
     * Log the reference marker for this event
     * @param metricEvent - The AXF metrics object
     * @param refMarker - The reference marker to log
     */
    void logRefMarker(MinervaWrapperMetricEvent metricEvent, String refMarker);

    /**
     * Send latency metrics for this event
     * @param metricEvent - The AXF metrics object
     * @param timerName - Timer name of this metric
     * @param latency - Latency value
     */
    void logTimerMetrics(MinervaWrapperMetricEvent metricEvent, String timerName, double latency);
}
