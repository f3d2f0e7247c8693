package com.amazon.mas.client.iap.metric;

import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.SimpleMetric;

import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Records each IAP metric through the app store's {@link MASLogger}, as a counter named after the
 * metric's type with the metric's values as its attributes.
 */
public class IapFulfillmentEventLogger implements IapMetricRecorder {

    private final MASLogger masLogger;

    @Inject
    public IapFulfillmentEventLogger(final MASLogger masLogger) {
        this.masLogger = masLogger;
    }

    @Override
    public void recordMetric(final IapMetric metric) {
        final SimpleMetric counter = new SimpleMetric("IapMetric." + metric.getAttributes().get("type"), "counter");
        counter.setAttributes(new JSONObject(metric.getAttributes()));
        masLogger.logMetric(counter);
    }
}
