/*
 * Provides the shared creation and recording defaults for this package's factories, so a subclass
 * only has to write the three-argument record. Events are built from this package's in-memory
 * classes. A record call without a priority uses NORMAL, and one without a channel takes it from
 * the event's anonymous flag.
 */
package com.amazon.client.metrics.thirdparty;

import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;
import com.amazon.client.metrics.thirdparty.internal.BasicMetricEvent;

/**
 * Creates in-memory metric events; subclasses decide where recorded events go.
 */
public abstract class AbstractMetricsFactoryImpl implements MetricsFactory {

    private static final String SYSTEM_SERVICE_NAME = "MetricsSystemService";

    /**
     * @return the program name under which system-wide services record their events.
     */
    public static String getSystemServiceName() {
        return SYSTEM_SERVICE_NAME;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new BasicMetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        // Returns the same kind of event as createMetricEvent; any thread safety comes from that
        // event's own methods.
        return new BasicMetricEvent(program, source);
    }

    @Override
    public ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source) {
        return new BasicClickStreamMetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        record(event, Priority.NORMAL);
    }

    @Override
    public void record(MetricEvent event, Priority priority) {
        // A non-anonymous event goes on NON_ANONYMOUS and every other event on ANONYMOUS, the only
        // two channels this package's Channel has.
        record(event, priority, event.getAnonymous() ? Channel.ANONYMOUS : Channel.NON_ANONYMOUS);
    }
}
