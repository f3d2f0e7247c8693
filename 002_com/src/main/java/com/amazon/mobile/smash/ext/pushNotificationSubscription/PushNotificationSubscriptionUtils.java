package com.amazon.mobile.smash.ext.pushNotificationSubscription;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

import org.json.JSONObject;

/**
 * The metrics of the pages' push subscription tasks: one counter each, named for the task and the
 * feature that asked for it.
 */
public final class PushNotificationSubscriptionUtils {
    private static final String METRIC_GROUP = "PushSubscription";
    /**
     * The name part of a request that gives no feature, as the push subscription service's own
     * metrics name it.
     */
    private static final String NO_FEATURE_ID = "NoFeature";

    private PushNotificationSubscriptionUtils() {
    }

    /**
     * The counter's name: the format with the request's featureId in its place.
     */
    public static String getEventName(JSONObject args, String format) {
        return String.format(format, args.optString("featureId", NO_FEATURE_ID));
    }

    /**
     * Counts one occurrence of the event.
     */
    public static void sendPushNotificationMetrics(String eventName) {
        final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_GROUP);
        event.addCounter(eventName, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }
}
