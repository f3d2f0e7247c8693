/*
 * Records chiclet selection metrics as single-count events. Each log method checks that a widget
 * ID is present, then builds a one-off EventCountRecorder that names the counter and records it
 * through a shared metrics factory. The factory is resolved once per logger, in the constructor,
 * and every recorder this logger creates reuses it.
 */
package com.amazon.mShop.chicletselection.impl.metrics;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.chicletselection.api.metrics.Logger;
import com.amazon.mShop.platform.Platform;

/**
 * Metrics for Chiclet Selection
 *
 */
public class CSLoggerImpl implements Logger {
    private MetricsFactory metricsFactory;
    private String widgetId;
    private String programName;
    private String sourceName;

    public CSLoggerImpl(String widgetId, String programName, String sourceName) {
        this.widgetId = widgetId;
        this.programName = programName;
        this.sourceName = sourceName;
        init();
    }
    public CSLoggerImpl(String widgetId) {
        this(widgetId, null, null);
    }

    private void init() {
        try {
            // Tries the metrics system service on the application context first. If that returns
            // null, it falls back to the singleton metrics factory. If either step throws, it uses
            // a NullMetricsFactory, so later log calls always have a non-null factory to pass on.
            metricsFactory = (MetricsFactory) ((Context) Platform.Factory.getInstance().getApplicationContext())
                    .getSystemService("com.amazon.client.metrics.api");
            if (metricsFactory == null) {
                metricsFactory = AndroidMetricsFactoryImpl.getInstance((Context) Platform.Factory.getInstance().getApplicationContext());
            }
        } catch (Exception e) {
            metricsFactory = new NullMetricsFactory();
        }
    }

    @Override
    public void logImpression() {
        if (!TextUtils.isEmpty(widgetId)) {
            new EventCountRecorder(metricsFactory, widgetId, programName, sourceName, MetricName.Impression.name()).record();
        }
    }

    @Override
    public void logError(String errorMessage) {
        if (!TextUtils.isEmpty(widgetId)) {
            new EventCountRecorder(metricsFactory, widgetId, programName, sourceName, MetricName.Error.name(), errorMessage).record();
        }
    }

    @Override
    public void logClick(int slotPosition) {
        // Negative slot positions are dropped. For widget "w1" at slot 2, the counter name becomes
        // "w1--ChicletSelected--2".
        if (slotPosition >= 0 && !TextUtils.isEmpty(widgetId)) {
            new EventCountRecorder(metricsFactory, widgetId, programName, sourceName, MetricName.ChicletSelected.name(), String.valueOf(slotPosition)).record();
        }
    }
}
