/*
 * Declares this package's factory, whose events and channels are this package's own types; the
 * shorter record calls leave priority and channel to the implementation.
 */
package com.amazon.client.metrics.thirdparty;

/**
 * Creates metric events and records them.
 */
public interface MetricsFactory {

    MetricEvent createMetricEvent(String program, String source);

    MetricEvent createConcurrentMetricEvent(String program, String source);

    ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source);

    void record(MetricEvent event);

    void record(MetricEvent event, Priority priority);

    void record(MetricEvent event, Priority priority, Channel channel);
}
