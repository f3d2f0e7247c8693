/*
 * Holds the start and end elapsed-realtime readings for one metric timed by MetricLogger.
 */
package com.amazon.gamestreaming.android.metrics;

public class TimeDelta {
    public long start;

    public long end;
}
