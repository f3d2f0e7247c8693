/*
 * Logs PackageXray events through the shared A9VSMetricsHelper from one lazily created instance.
 * Plain events (launch, session start, continuation and FSE start) are built with flag false and
 * sent to logMetric. The four label-decoded latencies and the label-identified latency are built
 * with flag true and sent with their time to logTimerMetricToPMET. Launch differs from the rest by
 * resetting the modes session ID first.
 */
package com.amazon.vsearch.packagexray.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.metrics.packagexray.PackageXRayMetrics;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

public class PackageXRayMetricsLogger extends PackageXRayMetrics {

    private static PackageXRayMetricsLogger mInstance = null;
    /**
     * Static but assigned in the private constructor, so it is null until getInstance first runs;
     * every log method relies on being reached through that instance.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;

    private PackageXRayMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public static synchronized PackageXRayMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new PackageXRayMetricsLogger();
        }
        return mInstance;
    }

    /**
     * Delegates to the A9VSModesSession singleton; in this class only logPackageXrayLaunched calls
     * it.
     */
    private void createNewSessionId() {
        A9VSModesSession.getInstance().resetA9VSSessionID();
    }

    @Override
    public void logPackageXrayLaunched() {
        // The session ID is reset before the Launched event is built; the other log methods here
        // leave the session ID as it is.
        createNewSessionId();
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("Launched", "PackageXray", false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logSessionStarted() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("SessionStarted", "PackageXray", false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logFSEStarted() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("FSEStarted", "PackageXray", false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logSessionContinued() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("SessionContinued", "PackageXray", false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    /**
     * Same pattern as the other latency methods: flag true, with the caller's time passed through
     * unchanged as a double.
     */
    @Override
    public void logPackageXrayLabelDecodedLatency(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("PackageXrayLabelDecodedLatency", "PackageXray", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logPackageXrayLabelDecodedLatencySuccess(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("PackageXrayLabelDecodedLatencySuccess", "PackageXray", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logPackageXrayLabelDecodedLatencySwitchAccount(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("PackageXrayLabelDecodedLatencySwitchAccount", "PackageXray", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logPackageXrayLabelDecodedLatencyFailure(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("PackageXrayLabelDecodedLatencyFailure", "PackageXray", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    @Override
    public void logPackageXrayLabelIdentifiedLatency(double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent("PackageXrayLabelIdentifiedLatency", "PackageXray", true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

}
