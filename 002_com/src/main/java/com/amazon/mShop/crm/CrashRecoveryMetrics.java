package com.amazon.mShop.crm;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Models the crash recovery metrics, reported through DCM and/or Minerva
 */
public enum CrashRecoveryMetrics {
    /**
     * Recorded when an app start begins with a current crash loop state
     * Appends the user's current crash loop count to the metric name
     */
    CRASH_COUNT_PREFIX("CrashCount"),

    /**
     * Recorded when the crash loop count reaches its maximum
     */
    MAX_CRASH_COUNT("MaxCrashCount"),

    /**
     * Recorded when app starts in safe state
     */
    RECOVERY_FROM_SAFE_STATE("Recovery.SafeState"),

    /**
     * Recorded when app starts in a built-in recovery state
     */
    RECOVERY_FROM_BUILTIN("Recovery.Builtin"),

    /**
     * Recorded when the last session ended after the app was suspended
     */
    SUCCESSFUL_SESSION_SUSPENDED_APP_USAGE("SuccessfulSession.SuspendedAppUsage"),

    /**
     * Recorded when the last session ended without the app being suspended
     */
    SUCCESSFUL_SESSION_CONTINUOUS_APP_USAGE("SuccessfulSession.ContinuousAppUsage"),

    /**
     * Recorded when a registered subscriber throws an exception
     */
    SUCCESSFUL_SESSION_SUBSCRIBER_ERROR("SuccessfulSession.SubscriberError"),

    /**
     * Recorded when we detect a session has appeared to complete normally, no crashes, no subscriber errors
     */
    NO_CRASH("SuccessfulSession.NoCrash"),

    /**
     * Record when we encounter issues generating a successful session snapshot.
     */
    ERROR_PREFIX("Error"),

    /**
     * Record the CrashCount with NOT CRM enabled.
     */
    CRASH_COUNT_NoCRM("Crash_NoCRM"),

    /**
     * Record the CrashCount with CRM enabled and SafeModeStage in SINGLE_CRASH
     */
    CRASH_COUNT_CRM1("Crash_CRM1"),

    /**
     * Record the CrashCount with CRM enabled and SafeModeStage in DOUBLE_CRASH
     */
    CRASH_COUNT_CRM2("Crash_CRM2");

    /**
     * A single reporter is shared by every constant. It is package-visible and not final, so
     * same-package code can replace it.
     */
    static CrashRecoveryMetricsMinervaReporter minervaReporter = new CrashRecoveryMetricsMinervaReporter();

    private String name;

    CrashRecoveryMetrics(String name) {
        this.name = name;
    }

    /**
     * Records the metric
     */
    public void report() {
        this.reportImpl(name, 1);
    }

    /**
     * Records the metric
     *
     * @param n the number of times this metric will be recorded
     */
    public void report(int n) {
        this.reportImpl(name, n);
    }

    /**
     * Records the metric with the provided suffix appended to the end, separated by a dot
     *
     * @param suffix suffix to append to the metric name
     */
    public void reportWithMetricSuffix(String suffix) {
        // For example, CRASH_COUNT_PREFIX with suffix "3" reports "CrashCount.3" with a count of
        // 1.
        this.reportImpl(name + "." + suffix, 1);
    }

    private void reportImpl(String name, int n) {

        // The treatment is read on every report, so a new value applies to later reports. "T1"
        // sends to both sinks, "T2" to Minerva only, and anything else, including the default "C"
        // or null, to DCM only.
        String mm_metric_reporter_treatment = CrashRecoveryModule.getInstance().getMinervaMetricsReporterTreatment();

        if ("T1".equals(mm_metric_reporter_treatment)) {
            reportDcmEvent(name, n);
            minervaReporter.report(name, n);
        } else if ("T2".equals(mm_metric_reporter_treatment)){
            minervaReporter.report(name, n);
        } else {
            reportDcmEvent(name, n );
        }
    }

    /**
     * Each call creates and records its own event immediately.
     */
    private void reportDcmEvent(String name, int n ){
        DcmMetricsProvider dcmService = ShopKitProvider.getService(DcmMetricsProvider.class);
        // Every metric is a counter on one DCM event named "CrashX", with the metric name as the
        // counter key.
        DcmEvent crashXEvent = dcmService.createEvent("CrashX");
        crashXEvent.addCount(name, n);
        crashXEvent.record();
    }
}
