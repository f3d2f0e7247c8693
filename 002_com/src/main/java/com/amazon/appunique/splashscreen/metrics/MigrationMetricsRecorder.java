/*
 * Writes every metric to both a DCMMetricsRecorder and a MinervaMetricsRecorder. DCM is always
 * written first, and a failure on the Minerva side is reported through DCM as well.
 */
package com.amazon.appunique.splashscreen.metrics;

import com.amazon.appunique.splashscreen.config.SplashConfig;
import com.amazon.mShop.metrics.AppXLogMetrics;

/**
 * Records metrics to Minerva and DCM when the
 * trigger is in treatment
 */
public class MigrationMetricsRecorder implements MetricsRecorder {

    private final MinervaMetricsRecorder minervaMetricsRecorder;
    private final DCMMetricsRecorder dcmMetricsRecorder;

    public MigrationMetricsRecorder(AppXLogMetrics appXLogMetrics) {
        // MinervaMetricsRecorder looks up its service here, outside any try, so a failure there
        // makes this constructor throw.
        minervaMetricsRecorder = new MinervaMetricsRecorder();
        dcmMetricsRecorder = new DCMMetricsRecorder(appXLogMetrics);
    }

    @Override
    public void recordProgressInfoMetric(String metricMarker) {
        // DCM is written before the guarded Minerva call, so the marker reaches DCM even if
        // Minerva throws; an exception from DCM itself still propagates.
        dcmMetricsRecorder.recordProgressInfoMetric(metricMarker);
        try {
            minervaMetricsRecorder.recordProgressInfoMetric(metricMarker);
        } catch (Throwable e) {
            dcmMetricsRecorder.recordGenericErrorMetric("error_minerva_threw");
        }
    }

    @Override
    public void recordGenericErrorMetric(String metricMarker) {
        dcmMetricsRecorder.recordGenericErrorMetric(metricMarker);
        try {
            minervaMetricsRecorder.recordGenericErrorMetric(metricMarker);
        } catch (Throwable e) {
            dcmMetricsRecorder.recordGenericErrorMetric("error_minerva_threw");
        }
    }

    @Override
    public void recordConfigSuccessMetric(SplashConfig newConfig, String metricMarker) {
        dcmMetricsRecorder.recordConfigSuccessMetric(newConfig, metricMarker);
        try {
            minervaMetricsRecorder.recordConfigSuccessMetric(newConfig, metricMarker);
        } catch (Throwable e) {
            dcmMetricsRecorder.recordGenericErrorMetric("error_minerva_threw");
        }
    }

}
