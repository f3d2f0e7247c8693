/*
 * Sends metric events for push rendering through a process-wide instance backed by the Android
 * metrics factory. createMetricEvent starts an event under a fixed program and source, tagged from
 * a push intent; record hands it to the factory. incrementPMETCounter chains the two, adding an
 * event name and a counter.
 */
package com.amazon.traffic.automation.notification.metrics;

import android.content.Context;
import android.content.Intent;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.traffic.automation.notification.model.NotificationData;

/**
 * Records the renderer's PMET counters and timers, each event tagged with the push's template and
 * marketplace.
 */
public class EnrichPushNotificationMetricsCollector {
    static final String PROGRAM = "EnrichPushNotification";
    static final String SOURCE = "PushRendering";

    /**
     * Created once on the first getInstance call and kept for the whole process.
     */
    private static EnrichPushNotificationMetricsCollector sInstance;

    private final MetricsFactory mMetricsFactory;

    EnrichPushNotificationMetricsCollector(MetricsFactory metricsFactory) {
        mMetricsFactory = metricsFactory;
    }

    /**
     * synchronized so that callers racing on the first call still share a single instance.
     */
    public static synchronized EnrichPushNotificationMetricsCollector getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context, so the singleton does not hold onto whatever Activity
            // or Service first asked for it.
            sInstance = new EnrichPushNotificationMetricsCollector(
                    AndroidMetricsFactoryImpl.getInstance(context.getApplicationContext()));
        }
        return sInstance;
    }

    /**
     * A new event for the given push; the data, when there is one, names the template, else the
     * push intent does.
     */
    public MetricEvent createMetricEvent(NotificationData notificationData, Intent intent) {
        MetricEvent metricEvent = mMetricsFactory.createMetricEvent(PROGRAM, SOURCE);
        // The data's own intent wins whenever data is passed, even if its intent is null; the
        // intent argument is used only when notificationData is null.
        Intent source = notificationData != null ? notificationData.getNotificationIntent() : intent;
        // With no intent at all, the event carries only its program and source, with no template
        // or marketplace.
        if (source != null) {
            addIfPresent(metricEvent, "template", source.getStringExtra("template"));
            addIfPresent(metricEvent, "marketplace", source.getStringExtra("marketplace"));
        }
        return metricEvent;
    }

    public void record(MetricEvent metricEvent) {
        mMetricsFactory.record(metricEvent);
    }

    public void incrementPMETCounter(String counterName, int count, NotificationData notificationData,
                                     Intent intent, String eventName) {
        // For example, incrementPMETCounter("shown", 1, null, push, "render") tags the event from
        // push, adds event=render, raises the "shown" counter by 1, then records it.
        MetricEvent metricEvent = createMetricEvent(notificationData, intent);
        metricEvent.addString("event", eventName);
        metricEvent.incrementCounter(counterName, count);
        record(metricEvent);
    }

    private static void addIfPresent(MetricEvent metricEvent, String name, String value) {
        if (value != null) {
            metricEvent.addString(name, value);
        }
    }
}
