/*
 * Times and counts one push-subscription operation and logs it as one metric event. A static
 * factory builds a fresh instance for each request, and the constructor starts the latency timers
 * right away. The result handler later calls recordSuccess, which stops the timers and keeps the
 * latency, or recordError, which discards the timers and counts only the failure. Each counter and
 * timer is recorded twice: under its base name and under that name with the feature ID appended.
 */
package com.amazon.mShop.push.subscription.services;

import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushSubscriptionEvents;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;

public class PushSubscriptionServiceMetrics {

    private String mSuccess;
    private String mFailure;
    private String mFeatureId;
    private String mTimer;
    private String mGroup;
    private MetricEvent mMetricEvent;
    private TorriFenPushSubscriptionEvents torriFenPushSubscriptionEvents;
    private static final String classTag = "PushSubscriptionMetrics";

    /**
     * The three factories differ only in metric names and operation type; all use feature
     * "NoFeature" and group "PushSubscription".
     */
    public static PushSubscriptionServiceMetrics getAutoSubscribeMetrics(){
        return new PushSubscriptionServiceMetrics("NoFeature",
                                                  "PushSubscription",
                                                  "AutoSubscribe.Latency",
                                                  "AutoSubscribe.Success",
                                                  "AutoSubscribe.Failure",
                                                  TorriFenPushSubscriptionEvents.OperationType.AUTO_SUBSCRIBE);
    }

    public static PushSubscriptionServiceMetrics getGetSubscriptionMetrics(){
        return new PushSubscriptionServiceMetrics("NoFeature",
                                                  "PushSubscription",
                                                  "GetSubscriptions.Latency",
                                                  "GetSubscriptions.Success",
                                                  "GetSubscriptions.Failure",
                                                  TorriFenPushSubscriptionEvents.OperationType.GET_SUBSCRIPTIONS);
    }

    public static PushSubscriptionServiceMetrics getSetSubscriptionMetrics(){
        return new PushSubscriptionServiceMetrics("NoFeature",
                                                  "PushSubscription",
                                                  "SetSubscriptions.Latency",
                                                  "SetSubscriptions.Success",
                                                  "SetSubscriptions.Failure",
                                                  TorriFenPushSubscriptionEvents.OperationType.SET_SUBSCRIPTIONS);
    }

    private PushSubscriptionServiceMetrics(String featureId, String group, String baseMetricName, String success, String failure, TorriFenPushSubscriptionEvents.OperationType opType) {
        // The leading dot makes suffixed names such as "AutoSubscribe.Latency" + ".NoFeature" =
        // "AutoSubscribe.Latency.NoFeature".
        mFeatureId = "." + featureId;
        mGroup = group;
        mTimer = baseMetricName;
        mSuccess = success;
        mFailure = failure;
        mMetricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(mGroup);
        // Timing starts at construction, so latency runs from the factory call to recordSuccess.
        mMetricEvent.startTimer(mTimer);
        mMetricEvent.startTimer(mTimer + mFeatureId);
        // The extra event exists only when TelemetryWeblabs.isMinervaEnabled() returns true;
        // otherwise the field stays null, which is why recordSuccess checks it.
        if (TelemetryWeblabs.isMinervaEnabled()) {
            torriFenPushSubscriptionEvents = new TorriFenPushSubscriptionEvents();
            // The raw featureId is used here, without the leading dot added to mFeatureId.
            torriFenPushSubscriptionEvents.addOperationType(opType).addFeatureId(featureId);
        }
    }

    void recordSuccess() {
        mMetricEvent.addCounter(mSuccess, 1);
        mMetricEvent.addCounter(mSuccess + mFeatureId, 1);
        // Stopping the timers before logging puts the measured durations into the logged event.
        mMetricEvent.stopTimer(mTimer);
        mMetricEvent.stopTimer(mTimer + mFeatureId);
        MetricsDcmWrapper.getInstance().logMetricEvent(mMetricEvent);
        if (torriFenPushSubscriptionEvents != null) {
            torriFenPushSubscriptionEvents.record();
        }
        Log.d(classTag, "Success: " +  mSuccess + mFeatureId);
    }

    void recordError() {
        mMetricEvent.addCounter(mFailure, 1);
        mMetricEvent.addCounter(mFailure + mFeatureId, 1);
        // Removing the timers leaves failures with no latency sample, only the failure counters.
        mMetricEvent.removeTimer(mTimer);
        mMetricEvent.removeTimer(mTimer + mFeatureId);
        MetricsDcmWrapper.getInstance().logMetricEvent(mMetricEvent);
        // The error schema is recorded whatever the Minerva flag says, and the operation-type
        // event is not recorded on failure.
        TorriFenPushErrorSchema.recordError(TorriFenPushErrorSchema.GroupNames.PUSH_SUBSCRIPTION, TorriFenPushErrorSchema.ErrorNames.PUSH_SUBSCRIPTION_CLIENT_ERROR);
        Log.d(classTag, "Failure: " + mFailure + mFeatureId);
    }
}
