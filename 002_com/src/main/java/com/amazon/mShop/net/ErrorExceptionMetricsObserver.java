package com.amazon.mShop.net;

/**
 * Counts the errors and exceptions that the app catches and goes on from, one count a class.
 */
public final class ErrorExceptionMetricsObserver {

    private ErrorExceptionMetricsObserver() {
    }

    /**
     * Queues one count of the error under its class name.
     */
    public static void logMetric(final Throwable error) {
        CountMetricObserver.logCountMetrics(CountMetricObserver.MetricType.SYSTEM_METRICS,
                "Exception." + error.getClass().getSimpleName(), 1);
    }
}
