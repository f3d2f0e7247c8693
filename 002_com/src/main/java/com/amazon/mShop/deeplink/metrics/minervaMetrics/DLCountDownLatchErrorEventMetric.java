/*
 * Reports one CountDownLatch error per call: adds a count of 1 and the given error code to the
 * base event, then emits, but only if the Minerva weblab was on at construction.
 */
package com.amazon.mShop.deeplink.metrics.minervaMetrics;

/**
 *
 * DeepLink Metric CountDownLatchError
 */
public class DLCountDownLatchErrorEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_CDL_ERROR_EVENT_NAME = "count";

    // ===== MetricValueKeys =====
    private static final String ERROR_CODE = "errorCode";

    public DLCountDownLatchErrorEventMetric() {
        super("4ejjcoaj", "hyyu/2/02330400");
    }

    private void recordDLCountDownLatchErrorEvent(String errorCode) {
        mMetricEvent.addLong(DEEPLINK_CDL_ERROR_EVENT_NAME, 1);
        mMetricEvent.addString(ERROR_CODE, errorCode);
    }

    /**
     * Records CountDownLatch failure events
     * @param errorCode
     */
    public void recordAndEmit(String errorCode) {
        // When the flag is off, the base never created an event, so both recording and emitting
        // are skipped.
        if(mWeblabTreatmentEnabled) {
            recordDLCountDownLatchErrorEvent(errorCode);
            emit();
        }
    }
}
