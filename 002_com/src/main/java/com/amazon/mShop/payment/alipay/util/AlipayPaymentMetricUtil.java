package com.amazon.mShop.payment.alipay.util;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The util is a wrapper class of {@link MetricsFactory}
 * for metrics record
 */
public class AlipayPaymentMetricUtil {
    /**
     * Emits one event under "TorriFenAlipayLib" whose only counter, metricKey, is 1.0.
     */
    public static void recordMetric(String name, String metricKey){
        MetricsFactory metricsFactory = getMetricsFactory();
        MetricEvent metricEvent = metricsFactory.createMetricEvent("TorriFenAlipayLib",name);
        metricEvent.addCounter(metricKey, 1.0);
        metricsFactory.record(metricEvent);
    }

    /**
     * ContextService must already be registered with ShopKitProvider before the first metric is
     * recorded.
     */
    public static MetricsFactory getMetricsFactory() {
        return AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
    }
}
