package com.amazon.mShop.canary.api;

/**
 * Hears the progress of a canary load, by page source.
 */
public interface CanaryPageLoadListener {

    void onPageStarted(String pageSource);

    void onPageLoaded(String pageSource);

    /**
     * @param errorCode The code of the error, such as "CS1"
     */
    void onPageError(String pageSource, String errorCode);

    /**
     * Adds a metric to the page's canary test event.
     */
    void logMetrics(String pageSource, String metricKey, Object metricValue);

    /**
     * Reports the page's canary test event with every metric added to it.
     */
    void onAllMetricsRecorded(String pageSource);

    /**
     * Counts the metric once for the experiment.
     */
    void recordMetric(CanaryMetric metric);
}
