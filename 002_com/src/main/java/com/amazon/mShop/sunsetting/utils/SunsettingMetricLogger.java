/*
 * Records sunsetting metrics. Error counters go through logPmetEvent, named after the exception's
 * simple class name. Page impressions are built as ref-marker strings and logged on a new
 * background thread.
 */
package com.amazon.mShop.sunsetting.utils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;

public final class SunsettingMetricLogger {

    public static void recordErrorMetricEvent(String errorPrefix, Exception exception) {
        // For example, prefix "Load" and an IOException increment the counter "Load_IOException"
        // under the "AppSunsetting" metric.
        logPmetEvent("AppSunsetting", errorPrefix + "_" + exception.getClass().getSimpleName());
    }

    public static void recordClickstreamMetricEvent(final String featureImpressionPrefix,
                                                    final String featureImpressionSuffix, final boolean forcedPage) {
        // Each call starts its own thread, so ref-marker logging never runs on the caller's
        // thread, and separate calls are not ordered among themselves.
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String featureImpressionString = buildFeatureImpression(featureImpressionPrefix, featureImpressionSuffix,
                      forcedPage);
                // CS metrics - Log each time the user sees the sunset page
                RefMarkerMetricsRecorder.getInstance().logRefMarker(featureImpressionString, null);
            }
        });
        t.start();
    }

    // Builds featureImpression string here
    private static String buildFeatureImpression(String featureImpressionPrefix, String featureImpressionSuffix, boolean forcedPage) {
        // For example, prefix "page", suffix "shown" and forcedPage true give
        // "sunset_page_shown_forced".
        final StringBuilder sb = new StringBuilder("sunset");
        sb.append("_").append(featureImpressionPrefix).append("_").append(featureImpressionSuffix);
        if (forcedPage) {
            sb.append("_").append("forced");
        }
        return sb.toString();
    }

    // Logs a Pmet counter event under the given metric name, tagged with the app version.
    private static void logPmetEvent(final String metricsKey, final String counter) {
        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(metricsKey);
        metricEvent.incrementCounter(counter, 1.0);
        metricEvent.addString("versionName",
              ApplicationInformationProvider.getApplicationInformation().getVersionName());
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
