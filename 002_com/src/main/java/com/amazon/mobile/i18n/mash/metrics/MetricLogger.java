package com.amazon.mobile.i18n.mash.metrics;

import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

/**
 * This class is responsible to log UI action metrics.
 */
public class MetricLogger {
    private final MetricsFactory mMetricsFactory;
    private final MarketplaceIdProvider mMarketplaceIdProvider;

    /**
     * MetricLogger constructor.
     *
     * @param metricsFactory
     *            The metric factory.
     * @param marketplaceIdProvider
     *            The marketplace id provider.
     */
    public MetricLogger(MetricsFactory metricsFactory, MarketplaceIdProvider marketplaceIdProvider) {
        Preconditions.checkArgument(metricsFactory != null);
        Preconditions.checkArgument(marketplaceIdProvider != null);
        mMetricsFactory = metricsFactory;
        mMarketplaceIdProvider = marketplaceIdProvider;
    }

    /**
     * This is a common method to record UI metric event.
     *
     * @param actionName
     *            the action info
     */
    public void recordUIActionEvent(String actionName) {
        // Null or empty action names are dropped, so no event is recorded for them.
        if (!(TextUtils.isEmpty(actionName))) {
            // For action "Tap" and marketplace id "M1", the event is created with method name
            // "UI/M1" and the counter is "MICP/Android/UI/Tap".
            recordMetric(getMethodName(), joinMetricNames("UI", actionName));
        }
    }

    /**
     * This method is responsible to log data through {@link MetricsFactory}.
     *
     * @param methodName
     *            - The method name of the metric event.
     * @param contextualMetricName
     *            - The counter name to be recorded.
     */
    private void recordMetric(String methodName, String contextualMetricName) {
        // Both names are built with Joiner, which throws NullPointerException on a null part, so a
        // null marketplace id fails before these checks are reached.
        Preconditions.checkArgument(methodName != null);
        Preconditions.checkArgument(contextualMetricName != null);
        MetricEvent metricEvent = mMetricsFactory.createMetricEvent("MICP", methodName);
        // Each call adds exactly one to the counter.
        metricEvent.addCounter(joinMetricNames("MICP", "Android", contextualMetricName), 1);
        mMetricsFactory.record(metricEvent);
    }

    /**
     * Utility function to combine a list of metrics/counter names.
     *
     * @param metricNames
     *            metricNames to combine
     * @return A combined metric/counter string
     */
    private String joinMetricNames(String... metricNames) {
        // The cast makes the array bind to Joiner's array overload, so each name becomes one
        // "/"-separated segment.
        return Joiner.on("/").join((Object[]) metricNames);
    }

    /**
     * Utility function to build the metric event method name from the marketplace id.
     *
     * @return the method name.
     */
    private String getMethodName() {
        String marketplaceId = mMarketplaceIdProvider.getMarketplaceId();
        return joinMetricNames("UI", marketplaceId);
    }

    /**
     * Marketplace id provider.
     */
    public interface MarketplaceIdProvider {

        /**
         * Get the marketplace id.
         */
        String getMarketplaceId();
    }
}
