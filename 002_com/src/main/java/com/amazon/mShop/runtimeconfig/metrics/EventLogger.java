package com.amazon.mShop.runtimeconfig.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * This class publishes the metrics from Ssnap Config Service to DCM.
 */
public class EventLogger {

    public static final String METHOD_NAME = "RuntimeConfigService";
    public static final String SERVICE_NAME = "TorriFenPhoneApp";

    private final MetricsFactory metricsFactory;

    @Inject
    public EventLogger(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    /** This is used for incrementing the counters by 1. */
    public void recordEvent(final String counterName) {
        if(shouldRecordDCMMetric()) {
            final MetricEvent metricEvent = metricsFactory.createMetricEvent(SERVICE_NAME, METHOD_NAME);
            metricEvent.addCounter(counterName, 1.0);
            metricsFactory.record(metricEvent);
        }
    }

    /** This is used for incrementing the counters by some other number. */
    public void recordEvent(final String counterName, final int incrementBy) {
        if(shouldRecordDCMMetric()) {
            final MetricEvent metricEvent = metricsFactory.createMetricEvent(SERVICE_NAME, METHOD_NAME);
            metricEvent.addCounter(counterName, incrementBy);
            metricsFactory.record(metricEvent);
        }
    }

    /** This is used for measuring the time that an operation takes. */
    public void recordTime(final String timerName, final long startTimeInMills) {
        if(shouldRecordDCMMetric()) {
            final MetricEvent metricEvent = metricsFactory.createMetricEvent(SERVICE_NAME, METHOD_NAME);
            final long timeTakenInMills = System.currentTimeMillis() - startTimeInMills;
            metricEvent.addTimer(timerName, timeTakenInMills);
            metricsFactory.record(metricEvent);
        }
    }

    /**
     * This method checks a weblab and based on the treatment allows to record the metric or not
     * @return whether to record a metric or not
     */
    private boolean shouldRecordDCMMetric() {
        return !"T3".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(RCSMetricPublisher.MSHOP_IOS_RCS_MINERVA_MIGRATION_WEBLAB, "C"));
    }
}
