/*
 * Entry point for scheduled callback broadcasts. It reads the "type" extra and, when the extra is
 * present, hands the context and intent to a new CallbackActivityRunnerAsyncThread so the handler
 * runs off the main thread. An empty or missing type is counted immediately under the
 * undefined-type metric.
 */
package com.amazon.traffic.automation.notification.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.util.Util;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;

/** <p>
 *  Reads the callback type and executes the desired callback operation
 *  Action can be performed in-another thread
 * </p>
 * */
public class ScheduleCallBackBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = ScheduleCallBackBroadcastReceiver.class.getSimpleName();
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    public ScheduleCallBackBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (!Util.isEmpty(type)) {
            CallbackActivityRunnerAsyncThread asyncThread = new CallbackActivityRunnerAsyncThread(context, intent, type);
            // execute() returns at once, so onReceive finishes before the handler has run.
            asyncThread.execute();
        } else {
            // Track metric
            mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
            // Uses the same metric name and "ScheduleCallbackTypeUndefined" label as an unmatched
            // type in the background task, so both cases add to one count.
            mMetricsHelper.incrementPMETCounter(
                    PushNotificationMetricsKey.Metrics.NOTIFICATION_CALLBACK_SCHEDULED_TYPE_UNDEF.getMetricName(),
                    1, null, intent, "ScheduleCallbackTypeUndefined");
        }
    }
}
