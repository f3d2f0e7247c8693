/*
 * Records metric counters for the notification code: a lazily made singleton wraps the app's
 * metrics factory, and each logged counter becomes its own metric event under a fixed program
 * name, recorded at once.
 */
package com.amazon.mobile.notifications.spear;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Counts what the notification code does in the app's metrics (PMET).
 */
public class LoggingUtils {
    static final String PROGRAM_NAME = "MShopAndroidPushNotifications";
    private static LoggingUtils sInstance;

    private final MetricsFactory mMetricsFactory;

    /**
     * Package-private, so code in this package can pass its own metrics factory instead of the
     * app's.
     */
    LoggingUtils(MetricsFactory metricsFactory) {
        mMetricsFactory = metricsFactory;
    }

    public static synchronized LoggingUtils getInstance() {
        if (sInstance == null) {
            Context context = AndroidPlatform.getInstance().getApplicationContext();
            sInstance = new LoggingUtils(AndroidMetricsFactoryImpl.getInstance(context));
        }
        return sInstance;
    }

    /**
     * Adds one to the named counter of the source.
     */
    public void logPmetEvent(String source, String counterName) {
        // Each call builds a new event holding only this counter raised by one, so separate calls
        // are never batched into one event.
        MetricEvent event = mMetricsFactory.createMetricEvent(PROGRAM_NAME, source);
        event.incrementCounter(counterName, 1);
        mMetricsFactory.record(event);
    }
}
