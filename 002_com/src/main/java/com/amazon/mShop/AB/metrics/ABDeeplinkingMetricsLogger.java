/*
 * Sends deeplinking counter events to two metric sinks: a DCM publisher under the
 * "ABMshopDeeplinkURLConfig" program with this class's simple name as source, and a Minerva
 * counter publisher. The public helpers turn a decision or event into a fixed metric name and hand
 * it to logMetric, which records it under the DEEPLINKING schema. logLaunchABAppMetrics instead
 * takes its DCM publisher from BMMetricsFactory and records under APP_PROMO_LAUNCH_AB_APP. No
 * state is kept between calls.
 */
package com.amazon.mShop.AB.metrics;

import com.amazon.mShop.business.metrics.BMMetricsFactory;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.mShop.business.metrics.publisher.BMDCMMetricsPublisher;

import lombok.NonNull;

public class ABDeeplinkingMetricsLogger {

    public static void logIsABReRouteRequired(boolean isRequired) {
        if (isRequired)
            logMetric("ABReRouteIsRequired");
        else
            logMetric("ABReRouteIsNotRequired");
    }

    public static void logOnlyABAppIsPresent(String abAppName) {
        // Two events are recorded: a plain count, and one suffixed with the app name (e.g.
        // "OnlyABAppPresent:foo"), so both the total and a per-app breakdown exist.
        logMetric("OnlyABAppPresent");
        logMetric("OnlyABAppPresent:" + abAppName);
    }

    public static void logWillBouncebackToABApp(boolean willBounceback) {
        if (willBounceback)
            logMetric("WillBouncebackToABApp");
        else
            logMetric("WillNotBouncebackToABApp");
    }

    public static void logDidBouncebackToABApp() {
        logMetric("DidBouncebackToABApp");
    }

    public static void logLaunchABAppMetrics(@NonNull String metricName) {
        BMMetricsFactory.getMetricsPublisher().logMetricEvent("ABMshopDeeplinkURLConfig",
                ABDeeplinkingMetricsLogger.class.getSimpleName(), metricName);
        ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.APP_PROMO_LAUNCH_AB_APP, metricName);
    }

    private static void logMetric(@NonNull String metricName) {
        // A new DCM publisher is built on every call here, while logLaunchABAppMetrics uses the
        // one from BMMetricsFactory.
        BMDCMMetricsPublisher metricsPublisher = new BMDCMMetricsPublisher();
        metricsPublisher.logMetricEvent("ABMshopDeeplinkURLConfig",
                ABDeeplinkingMetricsLogger.class.getSimpleName(), metricName);
        ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING, metricName);
    }
}
