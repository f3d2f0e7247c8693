/*
 * Abstract base for a metrics destination: it fixes a configuration, a sink type and a sink ID at
 * construction, and leaves the counter, timer, event and flush operations to subclasses.
 */
package com.amazon.mobile.ssnap.modules.metrics.components;

import java.util.Map;

public abstract class MetricsSink {
    private final MetricsSinkConfiguration mMetricsSinkConfiguration;
    private final String mSinkType;
    private final String mSinkID;

    /**
     * The three values are stored once and never reassigned, so a sink's identity and
     * configuration cannot change after construction; the getters return these same references.
     */
    public MetricsSink(MetricsSinkConfiguration configuration, String sinkType, String sinkID) {
        mMetricsSinkConfiguration = configuration;
        mSinkID = sinkID;
        mSinkType = sinkType;
    }

    public String getSinkType() {
        return mSinkType;
    }

    public String getSinkID() {
        return mSinkID;
    }

    public MetricsSinkConfiguration getConfiguration() {
        return mMetricsSinkConfiguration;
    }

    /**
     * Record a counter metric
     */
    public abstract void recordCounter(String counterName, Double value, Map<String, String> attributes);

    /**
     * Record a timer metric
     */
    public abstract void recordDurationMilliseconds(String timerName, Double value,
                                                    Map<String, String> attributes);

    /**
     * Record a multi-valued metric event
     */
    public abstract void recordEvent(String eventName, Map<String, Double> counters,
                                     Map<String, Double> timers, Map<String, String> attributes);


    /**
     * Flush a sink
     */
    public abstract void flush();
}
