package com.amazon.appunique.splashscreen.metrics;

import com.amazon.appunique.splashscreen.config.SplashConfig;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Abstraction for metrics recording functionality.
 * Clients should add new metrics via this interface.
 *
 * Currently supports 3 metric categories:
 *     - ProgressInfo for recording an action's progress through the system.
 *     - GenericError for recording various errors
 *     - ConfigSuccess for recording successfully writing the config
 */
public interface MetricsRecorder {

    /**
     * Creates the metrics recorder
     */
    static MetricsRecorder createMetricsRecorder(AppXLogMetrics appXLogMetrics) {
        // The trigger picks the sinks: T1 records to both DCM and Minerva, T2 records to Minerva
        // only, and any other treatment, including the default "C", records to DCM only.
        String triggerName = "APPUNIQUE_ANDROID_EVENT_SPLASH_SCREEN_MINERVA_MIGRATION_636530";
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatmentId = weblabService.getTreatmentAndCacheForAppStartWithTrigger(triggerName, "C");
        switch (treatmentId) {
            case "T1":
                return new MigrationMetricsRecorder(appXLogMetrics);
            case "T2":
                return new MinervaMetricsRecorder();
            default:
                return new DCMMetricsRecorder(appXLogMetrics);
        }
    }

    /**
     * Records Progress metrics, logging the given metricMarker against the configured path in the configured sink
     */
    void recordProgressInfoMetric(String metricMarker);

    /**
     * Records Error metrics to the given sink
     */
    void recordGenericErrorMetric(String metricMarker);

    /**
     * Records config write success metrics to the given sink with the addendum of publishDate
     */
    void recordConfigSuccessMetric(SplashConfig newConfig, String metricMarker);
}
