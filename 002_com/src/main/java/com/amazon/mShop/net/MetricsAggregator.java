package com.amazon.mShop.net;

import java.util.List;

/**
 * Merges the queued metric events of one type into the metrics that are sent for them.
 */
public abstract class MetricsAggregator {

    /**
     * The kinds of metric events; the events of one kind share one aggregator.
     */
    public enum Type {
        RefMarkerMetric,
        CountMetric,
        ErrorExceptionMetric
    }

    /**
     * A metric event waiting in {@link MetricsCollector} to be aggregated.
     */
    public abstract static class MetricEvent {

        public abstract Type getEventAggregatorType();

        public abstract MetricsAggregator getAggregator();
    }

    /**
     * @param eventsToAggregate events of this aggregator's type, in the order they were queued
     */
    public abstract AggregatedMetrics aggregate(List<MetricEvent> eventsToAggregate);
}
