/*
 * Reports one auto-verify failure per call by adding a count of 1 and the failing domain to the
 * base event and emitting it, only when the Minerva weblab was on at construction.
 */
package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 *
 * DeepLink Metric Auto Verify Failure
 */
public class DeepLinkAutoVerifyFailureEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_AUTO_VERIFY_FAILURE_EVENT_NAME = "count";

    // ===== MetricValueKeys =====
    private static final String AUTO_VERIFY_DOMAIN = "domain";

    public DeepLinkAutoVerifyFailureEventMetric() {
        super("ouli78ts", "rwkb/2/02330400");
    }

    private void recordDeepLinkAutoVerifyFailedEvent(String domain) {
        mMetricEvent.addLong(DEEPLINK_AUTO_VERIFY_FAILURE_EVENT_NAME, 1);
        mMetricEvent.addString(AUTO_VERIFY_DOMAIN, domain);
    }

    /**
     * Records Auto Verify failure events
     */
    public void recordAndEmit(String domain) {
        // If the flag was off, no event or service exists, so both steps are skipped.
        if(mWeblabTreatmentEnabled) {
            recordDeepLinkAutoVerifyFailedEvent(domain);
            emit();
        }
    }
}
