/*
 * Emits one-count metric events through the DCM metrics wrapper, each tagged with the current
 * marketplace's ID; emitMetricByEventAndStatus builds the counter name and delegates to
 * emitCounterMetric.
 */
package com.amazon.mShop.payment.upi.util;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

public class MetricRecorder {

    public void emitCounterMetric(String prefix, String category, String program) {
        MetricEvent metricEventRecord = DcmUtil.getDcmMetricsFactory().createMetricEvent(category, program);
        // The prefix argument is the full counter name here, and each call adds exactly 1.
        metricEventRecord.incrementCounter(prefix, 1.0D);
        metricEventRecord.addString("MarketplaceID", ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEventRecord);
    }

    public void emitMetricByEventAndStatus(String event, String status, String prefix, String category, String program) {
        // Plain concatenation with no separators. For example, "UPIIntentRegistrationLever." +
        // "ENABLE_INTENT" + ".Success" gives "UPIIntentRegistrationLever.ENABLE_INTENT.Success",
        // so callers must supply the dots.
        String metric = prefix + event + status;
        emitCounterMetric(metric, category, program);
    }
}
