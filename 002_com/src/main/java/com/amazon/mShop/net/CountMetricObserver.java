package com.amazon.mShop.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric event that counts something, such as a fact of the device; a batch sums the counts of
 * each name.
 */
public class CountMetricObserver extends MetricsAggregator.MetricEvent {

    /**
     * The group a count belongs to; it is put before the count's name.
     */
    public enum MetricType {
        SYSTEM_METRICS
    }

    /**
     * The counts of a batch by "type.name", in the order the names first came.
     */
    public static class CountAggregatedMetrics extends AggregatedMetrics {

        private final Map<String, Integer> mCounts = new LinkedHashMap<String, Integer>();

        public Map<String, Integer> getCounts() {
            return mCounts;
        }

        @Override
        public String toString() {
            return "counts=" + mCounts;
        }
    }

    static final MetricsAggregator METRICS_AGGREGATOR = new MetricsAggregator() {
        @Override
        public AggregatedMetrics aggregate(final List<MetricEvent> eventsToAggregate) {
            final CountAggregatedMetrics metrics = new CountAggregatedMetrics();
            for (final MetricEvent event : eventsToAggregate) {
                if (event instanceof CountMetricObserver) {
                    final CountMetricObserver count = (CountMetricObserver) event;
                    final Integer sum = metrics.mCounts.get(count.mKey);
                    metrics.mCounts.put(count.mKey, (sum == null ? 0 : sum) + count.mCount);
                }
            }
            return metrics;
        }
    };

    private final String mKey;
    private final int mCount;

    private CountMetricObserver(final MetricType type, final String name, final int count) {
        mKey = type.name() + "." + name;
        mCount = count;
    }

    /**
     * Queues a count of the named metric.
     */
    public static void logCountMetrics(final MetricType type, final String name, final int count) {
        MetricsCollector.queueEvent(new CountMetricObserver(type, name, count));
    }

    @Override
    public MetricsAggregator.Type getEventAggregatorType() {
        return MetricsAggregator.Type.CountMetric;
    }

    @Override
    public MetricsAggregator getAggregator() {
        return METRICS_AGGREGATOR;
    }
}
