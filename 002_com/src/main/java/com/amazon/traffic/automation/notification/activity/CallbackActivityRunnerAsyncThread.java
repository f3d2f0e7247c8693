/*
 * Handles a scheduled callback off the main thread. doInBackground asks ReceiverTypeHandlerBuilder
 * for a handler matching the type given at construction, then passes that handler the stored
 * context and intent. When no handler matches, it counts one undefined-type metric instead.
 * ScheduleCallBackBroadcastReceiver creates and runs this task after checking that the type is
 * non-empty.
 */
package com.amazon.traffic.automation.notification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;

public class CallbackActivityRunnerAsyncThread extends AsyncTask<Void, Void, Boolean> {
    public static final String TAG = CallbackActivityRunnerAsyncThread.class.getSimpleName();

    private Context context;
    private Intent intent;
    private String type;
    /**
     * Static, so all instances share one reference, which is reassigned from getInstance on each
     * undefined-type run.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    public CallbackActivityRunnerAsyncThread(Context context, Intent intent, String type) {
        this.context = context;
        this.intent = intent;
        this.type = type;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // A null result means the type string is not recognised.
        ReceiverTypeHandlerInterface typeHandler = ReceiverTypeHandlerBuilder.build(this.type);

        if (typeHandler != null) {
            typeHandler.handle(context, intent);
        } else {
            mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(this.context);
            mMetricsHelper.incrementPMETCounter(
                    PushNotificationMetricsKey.Metrics.NOTIFICATION_CALLBACK_SCHEDULED_TYPE_UNDEF.getMetricName(),
                    1, null, intent, "ScheduleCallbackTypeUndefined");
        }

        return true;
    }
}
