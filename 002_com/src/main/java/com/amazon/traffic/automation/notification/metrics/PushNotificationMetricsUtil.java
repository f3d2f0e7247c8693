package com.amazon.traffic.automation.notification.metrics;

import android.content.Intent;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.model.NotificationData;

/**
 * A timed step of the renderer: the timer starts with the event, and the event is recorded once,
 * under the counter of the step's outcome, with the timer ended or removed.
 */
public final class PushNotificationMetricsUtil {
    private PushNotificationMetricsUtil() {
    }

    public static MetricEvent startMetricsTimer(EnrichPushNotificationMetricsCollector metricsHelper,
                                                NotificationData notificationData, Intent intent, String timerName) {
        MetricEvent metricEvent = metricsHelper.createMetricEvent(notificationData, intent);
        metricEvent.startTimer(timerName);
        return metricEvent;
    }

    public static void addEventandSuccess(MetricEvent metricEvent, String name, String value) {
        if (metricEvent != null) {
            metricEvent.addString(name, value);
        }
    }

    public static void endMetricsTimerCollection(EnrichPushNotificationMetricsCollector metricsHelper, MetricEvent metricEvent,
                                                 NotificationData notificationData, Intent intent,
                                                 String timerName, String counterName) {
        metricEvent.stopTimer(timerName);
        recordUnder(metricsHelper, metricEvent, counterName);
    }

    /**
     * The step is counted, but its time is left out.
     */
    public static void removeMetricsTimerCollection(EnrichPushNotificationMetricsCollector metricsHelper, MetricEvent metricEvent,
                                                    NotificationData notificationData, Intent intent,
                                                    String timerName, String counterName) {
        metricEvent.removeTimer(timerName);
        recordUnder(metricsHelper, metricEvent, counterName);
    }

    private static void recordUnder(EnrichPushNotificationMetricsCollector metricsHelper, MetricEvent metricEvent, String counterName) {
        metricEvent.incrementCounter(counterName, 1);
        metricsHelper.record(metricEvent);
    }
}
