/*
 * Routes bottom sheet framework metrics to two sinks. Ref-marker counters and timers go to the
 * AppXLogMetrics service fetched in the constructor, and are skipped when the marker is null or
 * empty or the service is missing. Minerva counters and timers are logged only when the Minerva
 * weblab returns T1 and the metric type is axfconsultafriend, and they then go through a lazily
 * created AXFConsultAFriendLogger.
 */
package com.amazon.mShop.bottomsheetframework.utilities.metrics;

import android.text.TextUtils;

import com.amazon.mShop.bottomsheetframework.utilities.weblab.BottomsheetFrameworkWeblabUtil;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

public class BottomSheetFrameworkMetricsLogger {

    private AppXLogMetrics logMetrics;

    /**
     * Created on the first getInstance call and reused after that; the public constructor can
     * still make separate instances.
     */
    private static BottomSheetFrameworkMetricsLogger INSTANCE;

    private AXFConsultAFriendLogger cafLogger;

    public BottomSheetFrameworkMetricsLogger() {
        logMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
    }

    public static BottomSheetFrameworkMetricsLogger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BottomSheetFrameworkMetricsLogger();
        }
        return INSTANCE;
    }

    public void logRefMarker(final String refMarker, final boolean isCounterMetric) {
        if (!TextUtils.isEmpty(refMarker) && logMetrics != null) {
            logMetrics.logRefMarker(refMarker, null, isCounterMetric);
        }
    }

    public void logRefMarkerTimer(final String refMarker, final long dur) {
        if (!TextUtils.isEmpty(refMarker) && logMetrics != null) {
            logMetrics.logTimerMetric(refMarker, dur);
        }
    }

    public void logMinervaCounterMetric(final String metricType, final String refMarker) {
        if (!BottomsheetFrameworkWeblabUtil.isMinervaLoggingEnabled()) {
            return;
        }

        // Any other metric type is dropped without a log, even when the weblab is on.
        if ("axfconsultafriend".equals(metricType)) {
            getCafLogger().logRefMarker(refMarker);
        }
    }

    public void logMinervaTimerMetric(final String metricType, final String refMarker, final double dur) {
        if (!BottomsheetFrameworkWeblabUtil.isMinervaLoggingEnabled()) {
            return;
        }

        if ("axfconsultafriend".equals(metricType)) {
            getCafLogger().logTimerMetrics(refMarker, dur);
        }
    }

    private AXFConsultAFriendLogger getCafLogger() {
        if (cafLogger == null) {
            cafLogger = new AXFConsultAFriendLogger();
        }
        return cafLogger;
    }
}
