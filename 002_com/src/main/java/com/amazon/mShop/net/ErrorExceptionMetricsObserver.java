package com.amazon.mShop.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric event for an error that the app met and handled: a batch counts the errors of each
 * exception class and message.
 */
public class ErrorExceptionMetricsObserver extends MetricsAggregator.MetricEvent {

    /**
     * The errors of a batch by "class:message", in the order they first came.
     */
    public static class ErrorExceptionAggregatedMetrics extends AggregatedMetrics {

        private final Map<String, Integer> mErrors = new LinkedHashMap<String, Integer>();

        public Map<String, Integer> getErrors() {
            return mErrors;
        }

        @Override
        public String toString() {
            return "errors=" + mErrors;
        }
    }

    static final MetricsAggregator METRICS_AGGREGATOR = new MetricsAggregator() {
        @Override
        public AggregatedMetrics aggregate(final List<MetricEvent> eventsToAggregate) {
            final ErrorExceptionAggregatedMetrics metrics = new ErrorExceptionAggregatedMetrics();
            for (final MetricEvent event : eventsToAggregate) {
                if (event instanceof ErrorExceptionMetricsObserver) {
                    final String key = ((ErrorExceptionMetricsObserver) event).mKey;
                    final Integer sum = metrics.mErrors.get(key);
                    metrics.mErrors.put(key, (sum == null ? 0 : sum) + 1);
                }
            }
            return metrics;
        }
    };

    private final String mKey;

    private ErrorExceptionMetricsObserver(final Throwable error) {
        mKey = error.getClass().getSimpleName() + (error.getMessage() == null ? "" : ":" + error.getMessage());
    }

    /**
     * Queues one count of the error.
     */
    public static void logMetric(final Throwable error) {
        MetricsCollector.queueEvent(new ErrorExceptionMetricsObserver(error));
    }

    @Override
    public MetricsAggregator.Type getEventAggregatorType() {
        return MetricsAggregator.Type.ErrorExceptionMetric;
    }

    @Override
    public MetricsAggregator getAggregator() {
        return METRICS_AGGREGATOR;
    }
}
