package com.amazon.mShop.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Queues metric events and, once a batch is full, aggregates the batch by event type and writes
 * the aggregated metrics to the log.
 */
public final class MetricsCollector {

    private static final String TAG = MetricsCollector.class.getSimpleName();

    /**
     * The number of queued events that makes a batch.
     */
    static final int BATCH_SIZE = 20;

    private static final List<MetricsAggregator.MetricEvent> sQueue = new ArrayList<MetricsAggregator.MetricEvent>();

    private MetricsCollector() {
    }

    public static void queueEvent(final MetricsAggregator.MetricEvent event) {
        final List<MetricsAggregator.MetricEvent> batch;
        synchronized (sQueue) {
            sQueue.add(event);
            if (sQueue.size() < BATCH_SIZE) {
                return;
            }
            batch = new ArrayList<MetricsAggregator.MetricEvent>(sQueue);
            sQueue.clear();
        }
        for (final AggregatedMetrics metrics : aggregate(batch)) {
            Log.i(TAG, String.valueOf(metrics));
        }
    }

    /**
     * Groups the events by type, keeping their order within each type, and has each group's
     * aggregator merge it.
     */
    static List<AggregatedMetrics> aggregate(final List<MetricsAggregator.MetricEvent> events) {
        final Map<MetricsAggregator.Type, List<MetricsAggregator.MetricEvent>> byType =
                new EnumMap<MetricsAggregator.Type, List<MetricsAggregator.MetricEvent>>(MetricsAggregator.Type.class);
        for (final MetricsAggregator.MetricEvent event : events) {
            List<MetricsAggregator.MetricEvent> group = byType.get(event.getEventAggregatorType());
            if (group == null) {
                group = new ArrayList<MetricsAggregator.MetricEvent>();
                byType.put(event.getEventAggregatorType(), group);
            }
            group.add(event);
        }
        final List<AggregatedMetrics> result = new ArrayList<AggregatedMetrics>();
        for (final List<MetricsAggregator.MetricEvent> group : byType.values()) {
            result.add(group.get(0).getAggregator().aggregate(group));
        }
        return result;
    }
}
