package com.amazon.mShop.gno;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.metrics.AppXLogMetrics;

import java.util.Map;

/**
 * Logs metrics and refMarkers by delegating to LogMetricsUtil.
 */
@Keep
public class AppXLogMetricsImpl implements AppXLogMetrics {

    /**
     * Logs the app start metrics.
     */
    @Override
    public void logAppStartMetrics() {
        // Each method looks up the LogMetricsUtil singleton on every call, so this class holds no
        // state of its own.
        LogMetricsUtil.getInstance().logAppStartMetrics();
    }

    /**
     * Logs the refMarker.
     *
     * @param refMarker refMarker string used to reference page
     */
    @Override
    public void logRefMarker(String refMarker) {
        LogMetricsUtil.getInstance().logRefMarker(refMarker);
    }

    /**
     * Logs the refMarker.
     *
     * @param refMarker refMarker string used to reference page
     * @param contentType content type string used in appearance metrics
     * @param navigation boolean indicating if this is a navigation page
     */
    @Override
    public void logRefMarker(String refMarker, String contentType, boolean navigation) {
        LogMetricsUtil.getInstance().logRefMarker(refMarker, contentType, navigation);
    }

    /**
     * Logs the refMarker.
     *
     * @param refMarker refMarker string used to reference page
     * @param contentType content type string used in appearance metrics
     * @param navigation boolean indicating if this is a navigation page
     * @param metricsEvent additional metrics for the event
     */
    public void logRefMarker(
            String refMarker, String contentType, boolean navigation, Map<String, String> metricsEvent) {
        // This overload has no @Override, so it is not part of AppXLogMetrics; callers must hold
        // this concrete type to pass extra event metrics.
        LogMetricsUtil.getInstance().logRefMarker(refMarker, contentType, navigation, metricsEvent);
    }

    /**
     * Log a custom timer metric with the given name.
     *
     * @param metric metric name
     * @param time time to record for metric
     */
    @Override
    public void logTimerMetric(String metric, double time) {
        LogMetricsUtil.getInstance().logTimerMetric(metric, time);
    }

    /**
     * Logs the search focused event metrics for NavX
     *
     * @param context current context
     */
    @Override
    public void logNavSearchFocusedMetric(Context context) {
        LogMetricsUtil.getInstance().logNavSearchFocusedMetric(context);
    }

    /**
     * Logs the search focused event metrics for NavX with tabs
     *
     * @param context current context
     */
    public void logNavSearchFocusedMetricWithTabs(Context context) {
        // Also outside the AppXLogMetrics interface; it is reachable only through this concrete
        // class.
        LogMetricsUtil.getInstance().logNavSearchFocusedMetricWithTabs(context);
    }

    /**
     * Logs the text search metrics for NavX
     */
    @Override
    public void logNavTextSearchMetric(Context context) {
        LogMetricsUtil.getInstance().logNavTextSearchMetric(context);
    }

    /**
     * Logs the refMarker with tabs
     *
     * @param refMarker refMarker to log
     * @param contentType content type of the page
     * @param isGoToTab whether this is a tab navigation
     */
    public void logRefMarkerWithTabs(String refMarker, String contentType, boolean isGoToTab) {
        // Outside the interface as well; isGoToTab is passed through unchanged.
        LogMetricsUtil.getInstance().logRefMarkerWithTabs(refMarker, contentType, isGoToTab);
    }
}
