/*
 * Records appgrade counters and timers through a MetricsFactory, each as its own event under the
 * "Appgrade" program. Every record call first checks a weblab and drops the metric when the
 * treatment is T3. Otherwise createMetricEvent builds an event whose target joins a metric type
 * with the marketplace designator and adds app version, build number and OS version; the metric is
 * then added and the event recorded. Error counters use their own type and also add an "ALL"
 * counter.
 */
package com.amazon.mShop.appgrade.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * {@link MetricsRecorder} to record metrics to DCM.
 */
public class DCMMetricsRecorder implements MetricsRecorder {
    private final MetricsFactory metricsFactory;
    private final CurrentMarketplaceName currentMarketplaceName;
    private final MetricMetaInfo metricMetaInfo;

    @SuppressFBWarnings(justification = "generated code")
    public DCMMetricsRecorder(
            final CurrentMarketplaceName currentMarketplaceName,
            final MetricsFactory metricsFactory,
            final MetricMetaInfo metricMetaInfo) {
        this.currentMarketplaceName= currentMarketplaceName;

        this.metricsFactory = metricsFactory;
        this.metricMetaInfo = metricMetaInfo;
    }

    /**
     * Protected, so a subclass can override the check; the weblab is queried with trigger on each
     * record call, and any treatment other than T3 keeps recording on.
     */
    protected boolean isDisabled() {
        // DCM recording is turned off once the Minerva migration weblab is on T3.
        final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(
            "MSHOP_APPGRADE_ANDROID_MINERVA_MIGRATION_608247", "C");
        return "T3".equals(treatment);
    }

    @Override
    public void recordCounter(final String metricName) {
        if (isDisabled()) {
            return;
        }

        final String metricType = "Android";
        final MetricEvent event = createMetricEvent(metricType);
        event.addCounter(metricName, 1);
        metricsFactory.record(event);
    }

    @Override
    public void recordTimer(final String metricName, final double time) {
        if (isDisabled()) {
            return;
        }

        final String metricType = "Android";
        final MetricEvent event = createMetricEvent(metricType);
        event.addTimer(metricName, time);
        metricsFactory.record(event);
    }

    @Override
    public void recordErrorCounter(final String metricName) {
        if (isDisabled()) {
            return;
        }

        // Yields the type "Error:Android", so error events go to targets such as
        // "Error:Android/M", apart from the plain "Android/M" ones.
        final String metricType = String.format("%s:%s", "Error", "Android");
        final MetricEvent event = createMetricEvent(metricType);
        event.addCounter(metricName, 1);
        // ALL is counted next to the named metric, so every error event also adds to one total
        // across all error names.
        event.addCounter("ALL", 1);
        metricsFactory.record(event);
    }

    private MetricEvent createMetricEvent(final String metricType) {
        final String marketplace = currentMarketplaceName.get();
        // For a marketplace designator M, a counter or timer gets the target "Android/M".
        final String target = String.format("%s/%s", metricType, marketplace);

        final MetricEvent metricEvent = metricsFactory.createMetricEvent("Appgrade", target);
        metricEvent.addString("AppVersion", metricMetaInfo.getAppVersion());
        metricEvent.addString("BuildNumber", metricMetaInfo.getBuildNumber());
        metricEvent.addString("OSVersion", metricMetaInfo.getOsVersion());
        return metricEvent;
    }
}
