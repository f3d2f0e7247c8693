package com.amazon.gamestreaming.android.tuning;

import com.amazon.streaming.metrics.StreamingStats;

/**
 * PerformanceTuner is an interface for taking streaming metrics and
 * requesting bitrate/framerate changes
 *
 */
public interface PerformanceTuner {

    /**
     *Interpret the stats and tune the game stream to the appropriate performance levels
     */
    public void interpret(StreamingStats stats, long recordedInterval, Tunable tunable);

}
