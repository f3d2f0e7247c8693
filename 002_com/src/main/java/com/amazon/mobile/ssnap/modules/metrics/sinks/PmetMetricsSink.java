/*
 * Forwards app metrics to a DCM MetricsFactory, building one fresh MetricEvent per call. The
 * factory is fetched once in the constructor. Every event is created under the program and source
 * named in the configuration. Counters and timers go in as typed counter and timer entries, and
 * attributes go in as string fields. A shared helper then records the finished event through the
 * factory, so flush has nothing left to do.
 */
package com.amazon.mobile.ssnap.modules.metrics.sinks;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PmetMetricsSinkConfiguration;

import java.util.Map;

/**
 * Metrics sink for PMET.
 *
 */
public class PmetMetricsSink extends MetricsSink {
    /**
     * Sink type name passed to the base class to identify this kind of sink.
     */
    public static final String SINK_TYPE = "PMET";

    /**
     * Read on every record call to get the program and source for the new event.
     */
    private final PmetMetricsSinkConfiguration mConfiguration;
    private final MetricsFactory mDcmMetricsFactory;

    /**
     * Creates a new Metrics sink for PMET.
     *
     * @param configuration The sink configuration
     * @param sinkID The sink ID
     */
    public PmetMetricsSink(final PmetMetricsSinkConfiguration configuration, final String sinkID) {
        super(configuration, SINK_TYPE, sinkID);
        mConfiguration = configuration;
        // Taken once, so all later events go through this same factory.
        mDcmMetricsFactory = DcmUtil.getDcmMetricsFactory();
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordCounter(java.lang.String, java.lang.Double, java.util.Map)
     */
    @Override
    public void recordCounter(final String metricName, final Double metricValue, final Map<String, String> attributes) {
        // A new event for each call, so metrics from separate calls are never merged into one
        // event.
        final MetricEvent metricEvent = mDcmMetricsFactory.createMetricEvent(mConfiguration.getProgram(), mConfiguration.getSource());
        metricEvent.addCounter(metricName, metricValue);
        logMetricEvent(metricEvent, attributes);
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordDurationMilliseconds(java.lang.String, java.lang.Double, java.util.Map)
     */
    @Override
    public void recordDurationMilliseconds(final String metricName, final Double durationMilliseconds, final Map<String, String> attributes) {
        final MetricEvent metricEvent = mDcmMetricsFactory.createMetricEvent(mConfiguration.getProgram(), mConfiguration.getSource());
        // Stored as a timer entry, keeping it distinct from counter entries.
        metricEvent.addTimer(metricName, durationMilliseconds);
        logMetricEvent(metricEvent, attributes);
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordEvent(java.lang.String, java.util.Map, java.util.Map, java.util.Map)
     */
    @Override
    public void recordEvent(final String eventName, final Map<String, Double> counters, final Map<String, Double> timers, final Map<String, String> attributes) {
        final MetricEvent metricEvent = mDcmMetricsFactory.createMetricEvent(mConfiguration.getProgram(), mConfiguration.getSource());
        // Counters and timers keep their kinds as separate counter and timer entries; either map
        // may be empty but must not be null.
        for (final Map.Entry<String, Double> metricEntry : counters.entrySet()) {
            metricEvent.addCounter(metricEntry.getKey(), metricEntry.getValue());
        }
        for (final Map.Entry<String, Double> metricEntry : timers.entrySet()) {
            metricEvent.addTimer(metricEntry.getKey(), metricEntry.getValue());
        }
        logMetricEvent(metricEvent, attributes);
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#flush()
     */
    @Override
    public void flush() {
        // No actions needed for flushing DCM metrics
    }

    /**
     * Shared last step: each attribute becomes a string field, and the event is then handed to the
     * factory to record.
     */
    private void logMetricEvent(final MetricEvent metricEvent, final Map<String, String> attributes) {
        for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
            metricEvent.addString(attribute.getKey(), attribute.getValue());
        }
        mDcmMetricsFactory.record(metricEvent);
    }
}
