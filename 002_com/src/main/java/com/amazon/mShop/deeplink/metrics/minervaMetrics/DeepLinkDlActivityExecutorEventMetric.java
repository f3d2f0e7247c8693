/*
 * Reports the outcome reason and total latency of a deep link handled by the DL activity executor,
 * under field names that carry the executor weblab treatment. recordAndEmit reads the treatment on
 * each call and accepts only T1 or T2. It passes the treatment to record, which picks the T1 or T2
 * key pair, so the two groups land in separate fields.
 */
package com.amazon.mShop.deeplink.metrics.minervaMetrics;

import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * Reports on the number of deep links that are handled by DeepLinkDLActivity
 */
public class DeepLinkDlActivityExecutorEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_OUTCOME_REASON_NAME_T2 = "deepLinkOutcomeReasonT2";
    private static final String DEEPLINK_OUTCOME_REASON_NAME_T1 = "deepLinkOutcomeReasonT1";
    private static final String DEEPLINK_TOTAL_LATENCY_NAME_T2 = "deepLinkTotalLatencyT2";
    private static final String DEEPLINK_TOTAL_LATENCY_NAME_T1 = "deepLinkTotalLatencyT1";

    public DeepLinkDlActivityExecutorEventMetric() {
        super("ifjihpbq", "trx5/2/03330400");
    }

    /**
     * Report dl activity exec general metrics
     * @param dlTelemetry
     * @param dlActivityExecutorWeblabTreatment
     */
    private void record(DeepLinkTelemetry dlTelemetry, String dlActivityExecutorWeblabTreatment) {
        if (mMetricEvent != null) {
            String outcomeReason = dlTelemetry.getDeepLinkResult().getOutcomeReason();
            // A rescued link gets a suffix, so reason R is recorded as R_DuetoRescue.
            if (dlTelemetry.isInRescue()) {
                outcomeReason = outcomeReason + "_DuetoRescue";
            }

            // Only T2 reaches this branch; the else branch serves T1 because recordAndEmit lets
            // nothing else through.
            if ("T2".equals(dlActivityExecutorWeblabTreatment)) {
                mMetricEvent.addString(DEEPLINK_OUTCOME_REASON_NAME_T2, outcomeReason);
                long totalLatency = dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
                mMetricEvent.addLong(DEEPLINK_TOTAL_LATENCY_NAME_T2, totalLatency);
            } else {
                mMetricEvent.addString(DEEPLINK_OUTCOME_REASON_NAME_T1, outcomeReason);
                long totalLatency = dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
                mMetricEvent.addLong(DEEPLINK_TOTAL_LATENCY_NAME_T1, totalLatency);
            }
        }
    }

    /**
     * Record dl activity exec general metrics and emit
     * @param dlTelemetry
     */
    public void recordAndEmit(DeepLinkTelemetry dlTelemetry) {
        String dlActivityExecutorWeblabTreatment = DeepLinkWeblabs.getDlActivityExecutorWeblabTreatment();
        // Both gates must pass: the Minerva flag fixed at construction, and a treatment of exactly
        // T1 or T2 read now; a null or other treatment records and emits nothing.
        if (mWeblabTreatmentEnabled &&
                ("T2".equals(dlActivityExecutorWeblabTreatment) || "T1".equals(dlActivityExecutorWeblabTreatment))) {
            record(dlTelemetry, dlActivityExecutorWeblabTreatment);
            emit();
        }
    }

}
