package com.amazon.mShop.actionBar;

import android.content.Context;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Process-wide singleton built through the holder idiom. The JVM creates it lazily and
 * thread-safely on the first getInstance().
 */
public class AppChromeMetricsLogger {
    private AppXLogMetrics appXLogMetrics;

    private AppChromeMetricsLogger() {
        // The AppXLogMetrics service is looked up once and kept for the life of the process.
        this.appXLogMetrics = ShopKitProvider.getService(AppXLogMetrics.class);
    }

    public static AppChromeMetricsLogger getInstance() {
        return AppChromeMetricsLoggerHolder.INSTANCE;
    }

    /**
     * Logs metric for app start
     */
    public void logAppStartMetrics() {
        this.appXLogMetrics.logAppStartMetrics();
    }

    /**
     * Log a marker with specified ref tag.
     *
     * @param refTag the ref tag associated with the marker.
     */
    public void logRefMarker(final String refTag) {
        this.appXLogMetrics.logRefMarker(refTag);
    }

    /**
     * Log a marker with specified ref tag and mash tag.
     * @param refTag the ref tag associated with the marker.
     * @param mashTag the mash tag for the marker.
     * @param ignoreTimeStamp whether the timestamp should be ignored or not.
     */
    public void logRefMarker(final String refTag, final String mashTag, final boolean ignoreTimeStamp) {
        this.appXLogMetrics.logRefMarker(refTag, mashTag, ignoreTimeStamp);
    }

    /**
     * Log a timer metric.
     *
     * @param metricLabel The metric name.
     * @param metricValue The metric value.
     */
    public void logTimerMetric(final String metricLabel, final double metricValue) {
        this.appXLogMetrics.logTimerMetric(metricLabel, metricValue);
    }

    public void logNavTextSearchMetric(final Context context) {
        this.appXLogMetrics.logNavTextSearchMetric(context);
    }

    /**
     * Any context that is not an AmazonActivity returns "unknown"; so does null, since instanceof
     * is false for null.
     */
    public static String getContentTypeFromContext(final Context context) {
        if(context instanceof AmazonActivity) {
            return ((AmazonActivity) context).getContentType();
        } else {
            return "unknown";
        }
    }

    private static class AppChromeMetricsLoggerHolder {
        private static final AppChromeMetricsLogger INSTANCE = new AppChromeMetricsLogger();
    }
}
