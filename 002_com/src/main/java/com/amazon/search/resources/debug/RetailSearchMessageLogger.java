package com.amazon.search.resources.debug;

import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prints the metric events that search records, with their values, while search runs in debug
 * mode.
 */
public final class RetailSearchMessageLogger {
    private static final String TAG = RetailSearchMessageLogger.class.getSimpleName();

    private RetailSearchMessageLogger() {
    }

    public static void logMetricEvent(final MetricEvent event) {
        if (event == null || !SearchMode.debugEnabled()) {
            return;
        }
        final Map<String, String> values = new LinkedHashMap<>();
        event.saveToMap(values);
        Log.d(TAG, event.getProgram() + "/" + event.getSource() + " " + values);
    }
}
