package com.amazon.mShop.pushnotification.getui;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.platform.Platform;

public class MetricUtil {
    /**
     * Context and factory are resolved once, at class load. Platform must therefore be initialised
     * before the first metric is reported.
     */
    private static final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
    private static MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);

    public static void reportCounterMetric(String counter, String locationID) {
        // Each call records its own event under "TorriFenGetuiLib", with the caller's TAG as
        // the source and a count of 1.
        MetricEvent metricEvent = metricsFactory.createMetricEvent("TorriFenGetuiLib", locationID);
        metricEvent.incrementCounter(counter, 1.0);
        metricsFactory.record(metricEvent);
    }
}
