package com.amazon.mShop.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric event for an error or exception that the program caught and handled; a batch counts the
 * errors of each kind.
 */
public class ErrorExceptionMetricsObserver extends MetricsAggregator.MetricEvent {

    /**
     * The counts of a batch by error, "ExceptionClass" or "ExceptionClass:message", in the order the
     * errors first came.
     */
    public static class ErrorExceptionAggregatedMetrics extends AggregatedMetrics {

        private final Map<String, Integer> mErrorCounts = new LinkedHashMap<String, Integer>();

        public Map<String, Integer> getErrorCounts() {
            return mErrorCounts;
        }

        @Override
        public String toString() {
            return "errors=" + mErrorCounts;
        }
    }

    static final MetricsAggregator METRICS_AGGREGATOR = new MetricsAggregator() {
        @Override
        public AggregatedMetrics aggregate(final List<MetricEvent> eventsToAggregate) {
            final ErrorExceptionAggregatedMetrics metrics = new ErrorExceptionAggregatedMetrics();
            for (final MetricEvent event : eventsToAggregate) {
                if (event instanceof ErrorExceptionMetricsObserver) {
                    final String error = ((ErrorExceptionMetricsObserver) event).mError;
                    final Integer sum = metrics.mErrorCounts.get(error);
                    metrics.mErrorCounts.put(error, (sum == null ? 0 : sum) + 1);
                }
            }
            return metrics;
        }
    };

    private final String mError;

    private ErrorExceptionMetricsObserver(final Throwable error) {
        final String message = error.getMessage();
        mError = message == null ? error.getClass().getSimpleName() : error.getClass().getSimpleName() + ":" + message;
    }

    /**
     * Queues one count of the given error.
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
