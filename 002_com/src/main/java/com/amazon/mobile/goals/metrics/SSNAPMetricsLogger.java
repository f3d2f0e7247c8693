/*
 * Counts API invocations as metrics. Each logApiInvoked call builds a new event under the fixed
 * program name "SSNAPGoalsRegionMonitoring", adds a counter of one, and records the event through
 * the factory obtained once in the constructor.
 */
package com.amazon.mobile.goals.metrics;

import com.amazon.client.metrics.thirdparty.AbstractMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.context.ContextService;
import com.amazon.mobile.goals.ssnap.R$id;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A class for creating and emitting metrics.
 */
public class SSNAPMetricsLogger {

    /**
     * Obtained once and shared by event creation and recording.
     */
    private final MetricsFactory metricsFactory;

    public SSNAPMetricsLogger() {
        // Resolves the app context through the context service registered under
        // REGION_MONITORING_SERVICES, so that service must be available before construction.
        this.metricsFactory = AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService.class, R$id.REGION_MONITORING_SERVICES).getAppContext());

    }

    public void logApiInvoked(final String methodName) {
        MetricEvent metricEvent = createMetricEvent();
        // For example, "RefreshRegionMonitors" yields the counter "RefreshRegionMonitorsInvoked"
        // with value 1.
        logOneCount(metricEvent, methodName + "Invoked");
        recordMetricEvent(metricEvent);
    }

    private MetricEvent createMetricEvent() {
        return metricsFactory.createMetricEvent(AbstractMetricsFactoryImpl.getSystemServiceName(), "SSNAPGoalsRegionMonitoring");
    }

    private void recordMetricEvent(final MetricEvent metricEvent) {
        this.metricsFactory.record(metricEvent);
    }

    private void logOneCount(final MetricEvent metricEvent, final String counterName) {
        metricEvent.addCounter(counterName, 1);
    }

}
