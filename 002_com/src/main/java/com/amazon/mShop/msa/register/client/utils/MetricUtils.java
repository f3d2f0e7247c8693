/*
 * Records single counter metrics through one MetricsFactory, built from the application context
 * when the class first initializes. Each call creates an event under a fixed program name and the
 * given source, adds one to the named counter and records it.
 */
package com.amazon.mshop.msa.register.client.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.platform.Platform;

public class MetricUtils {
    /**
     * Both static fields are set at class initialization, so Platform must already supply the
     * application context before any method here is first used.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
    private static final MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);

    private MetricUtils() {
    }

    public static void reportCounterMetric(String counter, String source) {
        MetricEvent event = metricsFactory.createMetricEvent("TorriFenOaidRegister", source);
        event.incrementCounter(counter, 1.0);
        metricsFactory.record(event);
    }

}
