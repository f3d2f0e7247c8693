/*
 * Counter methods take an int value and timer methods take a double. The feature name and metadata
 * are nullable on every method except the two Minerva ones, where metadata is not marked
 * @Nullable.
 */
package com.amazon.mobile.ssnap.clientstore.delegate;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Posts the metrics of SSNAP and its client store to the app's metric services.
 */
public interface MetricsDelegate {

    void postCounterMetric(String metricName, int value, @Nullable String featureName,
                           @Nullable Map<String, String> metadata);

    void postAggregateCounterMetric(String metricName, int value, @Nullable String featureName,
                                    @Nullable Map<String, String> metadata);

    void postAggregateTimerMetric(String metricName, double value, @Nullable String featureName,
                                  @Nullable Map<String, String> metadata);

    void postTimerMetric(String metricName, double value, @Nullable String featureName,
                         @Nullable Map<String, String> metadata);

    /**
     * The only method that posts several counters and timers at once, grouped under a program and
     * a source name. Either map may be null.
     */
    void postCustomMetrics(String programName, String sourceName, @Nullable String featureName,
                           @Nullable Map<String, Double> counters, @Nullable Map<String, Double> timers,
                           @Nullable Map<String, String> metadata);

    void postMinervaCounterMetric(String metricName, int value, @Nullable String featureName,
                                  Map<String, String> metadata);

    void postMinervaTimerMetric(String metricName, double value, @Nullable String featureName,
                                Map<String, String> metadata);
}
