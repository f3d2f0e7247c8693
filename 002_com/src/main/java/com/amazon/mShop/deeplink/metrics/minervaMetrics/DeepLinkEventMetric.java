/*
 * Turns the telemetry of one deep link into a single Minerva metric event. recordAndEmit checks
 * the Minerva flag, then recordDeepLinkEvent fills fields by telemetry outcome. A completed link
 * adds its result, rule, tiny URL call and stage latencies; a failed or cancelled one adds a fixed
 * outcome label and its reason. Total latency, activity launch time and the preload flag are added
 * in every case, even with no outcome.
 */
package com.amazon.mShop.deeplink.metrics.minervaMetrics;

import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * This class is used for DeepLinkEventMetric.
 */
public class DeepLinkEventMetric extends DeepLinkMinervaEventEmitter {

    // ==== Metric names ===
    private static final String DEEPLINK_OUTCOME_NAME = "deepLinkOutcome";
    private static final String DEEPLINK_OUTCOME_REASON_NAME = "deepLinkOutcomeReason";
    private static final String DEEPLINK_TOTAL_LATENCY_NAME = "deepLinkTotalLatency";
    private static final String DEEPLINK_ACTIVITY_LAUNCH_TIME = "deepLinkActivityLaunchTime";
    private static final String DEEPLINK_STRATEGY_LATENCY_NAME = "deepLinkStrategyLatency";
    private static final String DEEPLINK_SERVICE_CALL_LATENCY_NAME = "deepLinkServiceCallLatency";
    private static final String URL_LAUNCH_LATENCY_NAME = "deepLinkUrlLaunchLatency";
    private static final String DL_RULE_IDENTIFIER_NAME = "ruleIdentifier";
    private static final String DL_BOUNCE_BACK_BROWSER = "bounceBackBrowser";
    private static final String DL_TINYURL_ACTION = "tinyUrlAction";
    private static final String DL_TINYURL_LATENCY = "tinyUrlLatency";
    private static final String DL_COLD_PRELOAD = "preload";

    /**
     * The fixed identifier pair goes to the base, which creates the event and adds its predefined
     * keys when the flag is on.
     */
    public DeepLinkEventMetric() {
        super("jf8w75lw", "0xk6/2/01330400");
    }

    /**
     * Report general metrics
     * @param dlTelemetry
     */
    private void recordDeepLinkEvent(DeepLinkTelemetry dlTelemetry) {

        // The event is null when the Minerva flag was off at construction; then nothing is
        // recorded.
        if (mMetricEvent != null) {

            DeepLinkTelemetry.Outcome outcome = dlTelemetry.getOutcome();
            // With a null outcome the switch is skipped and only the three fields after it are
            // added.
            if (outcome != null) {
                switch (outcome) {
                    case COMPLETE:
                        DeepLinkResult deepLinkResult = dlTelemetry.getDeepLinkResult();
                        if (deepLinkResult != null) {
                            DeepLinkOutcome deepLinkOutcome = deepLinkResult.getOutcome();
                            if (deepLinkOutcome != null) {
                                mMetricEvent.addString(DEEPLINK_OUTCOME_NAME, deepLinkOutcome.name());

                                //when outcome is NO_DEEPLINK, we additionally report bounce back browser
                                if (deepLinkOutcome == DeepLinkOutcome.NO_DEEPLINK) {
                                    // Recorded only for the NO_DEEPLINK outcome, as the name of
                                    // the telemetry's browser type.
                                    mMetricEvent.addString(DL_BOUNCE_BACK_BROWSER, dlTelemetry.getBrowserType().name());
                                }
                            }
                            // Outcome reason and rule identifier are read even when the outcome
                            // itself is null; each is added only if non-empty.
                            String outcomeReason = deepLinkResult.getOutcomeReason();
                            if (outcomeReason != null && !outcomeReason.isEmpty()) {
                                // A rescued link gets a suffix: reason X becomes X_DuetoRescue.
                                if (dlTelemetry.isInRescue()) {
                                    outcomeReason = outcomeReason + "_DuetoRescue";
                                }
                                mMetricEvent.addString(DEEPLINK_OUTCOME_REASON_NAME, outcomeReason);
                            }
                            String ruleIdentifier = deepLinkResult.getRuleIdentifier();
                            if (ruleIdentifier != null && !ruleIdentifier.isEmpty()) {
                                // The rule identifier is read a second time for the value; only a
                                // non-empty one is added.
                                mMetricEvent.addString(DL_RULE_IDENTIFIER_NAME, deepLinkResult.getRuleIdentifier());
                            }
                        }

                        //Look for tinyurl service call result
                        DeepLinkTelemetry.CounterMetric resultRedirect = DeepLinkTelemetry.CounterMetric.TinyUrlRequestRedirect;
                        DeepLinkTelemetry.CounterMetric resultNoRedirect = DeepLinkTelemetry.CounterMetric.TinyUrlRequestNoRedirect;
                        DeepLinkTelemetry.CounterMetric resultException = DeepLinkTelemetry.CounterMetric.TinyUrlRequestException;

                        // The three tiny URL counters are checked in this order and only the first
                        // positive one is recorded, so redirect beats no-redirect, which beats
                        // exception; latency is added for the first two only, and nothing at all
                        // when every counter is zero.
                        if (dlTelemetry.getCounter(resultRedirect) > 0) {
                            mMetricEvent.addString(DL_TINYURL_ACTION, resultRedirect.name());
                            mMetricEvent.addLong(DL_TINYURL_LATENCY, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TinyUrlLatency));
                        } else if (dlTelemetry.getCounter(resultNoRedirect) > 0) {
                            mMetricEvent.addString(DL_TINYURL_ACTION, resultNoRedirect.name());
                            mMetricEvent.addLong(DL_TINYURL_LATENCY, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TinyUrlLatency));
                        } else if (dlTelemetry.getCounter(resultException) > 0) {
                            mMetricEvent.addString(DL_TINYURL_ACTION, resultException.name());
                        }

                        // Strategy latency and URL launch latency are always added for a completed
                        // link, even if zero.
                        mMetricEvent.addLong(DEEPLINK_STRATEGY_LATENCY_NAME, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.StrategyLatency));

                        long serviceCallLatency = dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.ServiceCallLatency);
                        // A zero service call latency is left out rather than recorded as 0.
                        if (serviceCallLatency != 0) {
                            mMetricEvent.addLong(DEEPLINK_SERVICE_CALL_LATENCY_NAME, serviceCallLatency);
                        }

                        mMetricEvent.addLong(URL_LAUNCH_LATENCY_NAME, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency));
                        break;
                    case FAILED:
                        // Failure and cancellation use fixed labels, FAILURE and CANCELATION, in
                        // the same outcome field, with the reason enum's toString as the outcome
                        // reason when present.
                        mMetricEvent.addString(DEEPLINK_OUTCOME_NAME, "FAILURE");
                        Enum<?> failureReason = dlTelemetry.getFailureReason();
                        if (failureReason != null) {
                            mMetricEvent.addString(DEEPLINK_OUTCOME_REASON_NAME, failureReason.toString());
                        }
                        break;
                    case CANCELLED:
                        mMetricEvent.addString(DEEPLINK_OUTCOME_NAME, "CANCELATION");
                        // A cancellation with no reason records only the CANCELATION label.
                        Enum<?> cancellationReason = dlTelemetry.getCancellationReason();
                        if (cancellationReason != null) {
                            mMetricEvent.addString(DEEPLINK_OUTCOME_REASON_NAME, cancellationReason.toString());
                        }
                        break;
                }
            }
            mMetricEvent.addLong(DEEPLINK_TOTAL_LATENCY_NAME, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency));
            mMetricEvent.addLong(DEEPLINK_ACTIVITY_LAUNCH_TIME, dlTelemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.StartupLatency));
            // Preload is stored as a boolean field, not a long.
            mMetricEvent.addBoolean(DL_COLD_PRELOAD, dlTelemetry.isClientPreloaded());
        }
    }

    /**
     * Record general metrics and emit
     * @param dlTelemetry
     */
    public void recordAndEmit(DeepLinkTelemetry dlTelemetry) {
        // Emit follows recording on the same event the base created, so all fields above go out
        // together.
        if (mWeblabTreatmentEnabled) {
            recordDeepLinkEvent(dlTelemetry);
            emit();
        }
    }

}
