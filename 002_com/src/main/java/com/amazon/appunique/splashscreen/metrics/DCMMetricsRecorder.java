/*
 * Sends each metric as a single ref marker through AppXLogMetrics, prefixed with "auni_"; error
 * and success metrics reuse the progress path.
 */
package com.amazon.appunique.splashscreen.metrics;

import com.amazon.appunique.splashscreen.config.SplashConfig;
import com.amazon.mShop.metrics.AppXLogMetrics;

/**
 * Records metrics to DCM
 */
public class DCMMetricsRecorder implements MetricsRecorder {

    AppXLogMetrics appXLogMetrics;

    public DCMMetricsRecorder(AppXLogMetrics appXLogMetrics) {
        this.appXLogMetrics = appXLogMetrics;
    }

    @Override
    public void recordProgressInfoMetric(String metricMarker) {
        // A marker "x" is logged as "auni_x".
        appXLogMetrics.logRefMarker("auni_" + metricMarker);
    }

    @Override
    public void recordGenericErrorMetric(String metricMarker) {
        // Errors go out exactly like progress markers and can't be told apart from them.
        recordProgressInfoMetric(metricMarker);
    }

    /**
     * A publishDate of 90,000 ms gives "auni_" + marker + "90"; the epoch fallback date appends
     * "0".
     */
    @Override
    public void recordConfigSuccessMetric(SplashConfig newConfig, String metricMarker) {
        // Publish date in seconds is appended directly to the marker
        recordProgressInfoMetric(metricMarker + Long.toString(newConfig.publishDate.getTime() / 1000));
    }

}
