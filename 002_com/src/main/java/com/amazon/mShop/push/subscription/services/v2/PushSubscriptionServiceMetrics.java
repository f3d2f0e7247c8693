/*
 * Measures each push subscription server call. One instance is created per call; it starts latency
 * timers when it is constructed and logs a metric event when the call ends, through recordSuccess
 * or recordError. Each counter and timer is written twice: once under the operation name and once
 * with the feature ID appended, so results can be read per operation or per feature. When the
 * telemetry flag is on at construction, a separate subscription event is built and recorded on
 * success; errors are reported to the push error schema whatever the flag.
 */
package com.amazon.mShop.push.subscription.services.v2;

import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushSubscriptionEvents;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;

/** Metrics and Telemetry for the Push Subscription Server Side calls */
public class PushSubscriptionServiceMetrics {
    private static final String PUSH_SUBSCRIPTION_GROUP_NAME = "PushSubscription";
    private static final String AUTO_SUBSCRIBE_METRICS_PREFIX = "AutoSubscribe.v2.";
    private static final String GET_SUBSCRIPTIONS_METRICS_PREFIX = "GetSubscriptions.v2.";
    private static final String SET_SUBSCRIPTIONS_METRICS_PREFIX = "SetSubscriptions.v2.";
    private static final String LATENCY_COUNTER_NAME = "Latency";
    private static final String SUCCESS_COUNTER_NAME = "Success";
    private static final String FAILURE_COUNTER_NAME = "Failure";

    private static final String TAG = "PushSubscriptionMetrics";
    /**
     * Used as the feature ID for auto-subscribe, which has none, so its metric names end in
     * ".NoFeature".
     */
    private static final String NO_FEATURE_ID = "NoFeature";

    /**
     * Stored with a leading dot so that it can be appended directly to metric names.
     */
    private String mFeatureId;

    private MetricEvent mMetricEvent;
    private TorriFenPushSubscriptionEvents torriFenPushSubscriptionEvents;

    private String mGroup;
    private String mTimer;
    private String mSuccess;
    private String mFailure;

    /**
     * Returns an instance of PushSubscriptionServiceMetrics for Auto Subscribe metrics recording
     */
    public static PushSubscriptionServiceMetrics getAutoSubscribeMetrics() {
        return new PushSubscriptionServiceMetrics(
                NO_FEATURE_ID,
                PUSH_SUBSCRIPTION_GROUP_NAME,
                AUTO_SUBSCRIBE_METRICS_PREFIX + LATENCY_COUNTER_NAME,
                AUTO_SUBSCRIBE_METRICS_PREFIX + SUCCESS_COUNTER_NAME,
                AUTO_SUBSCRIBE_METRICS_PREFIX + FAILURE_COUNTER_NAME,
                TorriFenPushSubscriptionEvents.OperationType.AUTO_SUBSCRIBE);
    }

    /**
     * Returns an instance of PushSubscriptionServiceMetrics for Get Subscription metrics recording
     */
    public static PushSubscriptionServiceMetrics getGetSubscriptionMetrics(final String featureId) {
        // For example, featureId "Deals" yields the timers "GetSubscriptions.v2.Latency" and
        // "GetSubscriptions.v2.Latency.Deals".
        return new PushSubscriptionServiceMetrics(
                featureId,
                PUSH_SUBSCRIPTION_GROUP_NAME,
                GET_SUBSCRIPTIONS_METRICS_PREFIX + LATENCY_COUNTER_NAME,
                GET_SUBSCRIPTIONS_METRICS_PREFIX + SUCCESS_COUNTER_NAME,
                GET_SUBSCRIPTIONS_METRICS_PREFIX + FAILURE_COUNTER_NAME,
                TorriFenPushSubscriptionEvents.OperationType.GET_SUBSCRIPTIONS);
    }

    /**
     * Returns an instance of PushSubscriptionServiceMetrics for Set Subscription metrics recording
     */
    public static PushSubscriptionServiceMetrics getSetSubscriptionMetrics(final String featureId) {
        return new PushSubscriptionServiceMetrics(
                featureId,
                PUSH_SUBSCRIPTION_GROUP_NAME,
                SET_SUBSCRIPTIONS_METRICS_PREFIX + LATENCY_COUNTER_NAME,
                SET_SUBSCRIPTIONS_METRICS_PREFIX + SUCCESS_COUNTER_NAME,
                SET_SUBSCRIPTIONS_METRICS_PREFIX + FAILURE_COUNTER_NAME,
                TorriFenPushSubscriptionEvents.OperationType.SET_SUBSCRIPTIONS);
    }

    private PushSubscriptionServiceMetrics(
            final String featureId,
            final String groupName,
            final String timer,
            final String success,
            final String failure,
            final TorriFenPushSubscriptionEvents.OperationType operationType) {
        // For example, "Deals" becomes ".Deals"; the raw featureId, without the dot, goes to the
        // telemetry event.
        mFeatureId = "." + featureId;
        mGroup = groupName;
        mTimer = timer;
        mSuccess = success;
        mFailure = failure;
        mMetricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(mGroup);
        // Both timers start here, so the measured latency runs from object creation to
        // recordSuccess.
        mMetricEvent.startTimer(mTimer);
        mMetricEvent.startTimer(mTimer + mFeatureId);
        // The flag is read at construction; when it is off, the telemetry event stays null.
        if (TelemetryWeblabs.isMinervaEnabled()) {
            torriFenPushSubscriptionEvents = new TorriFenPushSubscriptionEvents();
            torriFenPushSubscriptionEvents.addOperationType(operationType).addFeatureId(featureId);
        }
    }

    void recordSuccess() {
        // Adds 1.0 to both the plain and the feature-suffixed success counters.
        mMetricEvent.addCounter(mSuccess, 1.0);
        mMetricEvent.addCounter(mSuccess + mFeatureId, 1.0);
        // Timers are stopped only on success, so only successful calls report latency.
        mMetricEvent.stopTimer(mTimer);
        mMetricEvent.stopTimer(mTimer + mFeatureId);
        MetricsDcmWrapper.getInstance().logMetricEvent(mMetricEvent);
        // Rechecks the flag, so an event built while it was on is not recorded if the flag has
        // since turned off.
        if (TelemetryWeblabs.isMinervaEnabled() && torriFenPushSubscriptionEvents != null) {
            torriFenPushSubscriptionEvents.record();
        }
        Log.d(TAG, "Success: " + mSuccess + mFeatureId);
    }

    void recordError() {
        mMetricEvent.addCounter(mFailure, 1.0);
        mMetricEvent.addCounter(mFailure + mFeatureId, 1.0);
        // Timers are removed rather than stopped, so failed calls add no latency sample.
        mMetricEvent.removeTimer(mTimer);
        mMetricEvent.removeTimer(mTimer + mFeatureId);
        MetricsDcmWrapper.getInstance().logMetricEvent(mMetricEvent);
        // Reported with fixed group and error names that do not say which operation failed.
        TorriFenPushErrorSchema.recordError(
                TorriFenPushErrorSchema.GroupNames.PUSH_SUBSCRIPTION,
                TorriFenPushErrorSchema.ErrorNames.PUSH_SUBSCRIPTION_CLIENT_ERROR);
        Log.d(TAG, "Failure: " + mFailure + mFeatureId);
    }
}
