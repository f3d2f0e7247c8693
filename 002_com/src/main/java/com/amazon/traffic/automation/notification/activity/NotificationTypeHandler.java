/*
 * Dispatches a callback by its action. It reads the "name" extra, asks
 * NotificationReceiveActionBuilderFactory for a matching action object and calls process on it.
 * When the factory returns null for an action it does not know, the action-undefined metric is
 * counted instead.
 */
package com.amazon.traffic.automation.notification.activity;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.util.Util;
import com.amazon.traffic.automation.notification.activity.action.NotificationReceiveActionBuilderFactory;
import com.amazon.traffic.automation.notification.activity.action.NotificationReceiveActionInterface;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;

public class NotificationTypeHandler implements ReceiverTypeHandlerInterface {
    /**
     * Shared across instances and refreshed from getInstance only on the undefined-action path.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;
    @Override
    public void handle(Context context, Intent intent) {
        String action = intent.getStringExtra("name");
        // A missing or empty name ends handling here and records no metric, whereas an unknown
        // name is counted.
        if (!Util.isEmpty(action)) {
            NotificationReceiveActionInterface actionHandler =
                    NotificationReceiveActionBuilderFactory.build(context, intent, action);
            if (actionHandler != null) {
                actionHandler.process();
            } else {
                mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
                mMetricsHelper.incrementPMETCounter(
                        PushNotificationMetricsKey.Metrics.NOTIFICATION_CALLBACK_SCHEDULED_ACTION_UNDEF.getMetricName(),
                        1, null, intent, "ScheduleCallbackActionUndefined");
            }
        }
    }
}
