package com.amazon.identity.auth.device.metric;

/**
 * Implemented once for each platform metrics library, plus a fallback that only logs. Callers
 * therefore never get null from MetricsFactory.
 */
public interface MetricsCollector {

    /**
     * Create timer object for DCP
     *
     * @param context : the calling metrics collector
     * @param className : first part of the timer name
     * @param metricName : name of the metric
     * @return Timer object
     */
    PlatformMetricsTimer createTimer(final MetricsCollector context, final String className, final String metricName);

    /**
     * Increment counter with provided counter names and record the metric event
     * @param metricName : name of the metric
     * @param counterNames : list of names of counter that need increment
     */
    void incrementCounterAndRecord(String metricName, String...counterNames);
}
