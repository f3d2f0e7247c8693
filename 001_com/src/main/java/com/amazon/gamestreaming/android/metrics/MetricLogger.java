package com.amazon.gamestreaming.android.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetricLogger {
    /** Metrics.*/
    public enum Metric {
        TIME_TO_READY,
        TIME_TO_CONNECT,
        TIME_TO_DISCONNECT,
        TIME_TO_FIRST_VIDEO_FRAME
    }

    /**
     * One TimeDelta per metric, reused across calls. Starting a metric again overwrites its start.
     */
    private static Map<MetricLogger.Metric, TimeDelta> timedMetrics
        = new HashMap<MetricLogger.Metric, TimeDelta>();

    /**
     * Records the start time of this elapsed time metric.
     * Time will be reported in milliseconds
     * */
    public static void updateStartTime(MetricLogger.Metric metric) {
        TimeDelta data = timedMetrics.get(metric);
        if (data == null) {
            data = new TimeDelta();
            timedMetrics.put(metric, data);
        }
        // elapsedRealtime is monotonic since boot, so wall clock changes do not affect the deltas.
        data.start = SystemClock.elapsedRealtime();
    }

    /**
     * Records the end time of this metric and returns the elapsed milliseconds
     * since its start, or Long.MAX_VALUE if it was never started.
     * */
    public static long updateEndTime(MetricLogger.Metric metric) {
        TimeDelta data = timedMetrics.get(metric);

        if (data == null) {
            Log.e("MetricLogger",
                  "Could not update metric " + metric + " end time because it was never started!");
            return Long.MAX_VALUE;
        } else {
            // End can be called more than once, and each call measures from the same start.
            data.end = SystemClock.elapsedRealtime();
            return data.end - data.start;
        }
    }
}
