/*
 * Prints one round of collected latency events to the debug log, ordered by start time and shown
 * relative to the transition start given at construction. Nothing is printed unless the debug flag
 * is set.
 */
package com.amazon.mShop.ntl;

import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.LatencyEvent;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Simple console output for quick debugging.
 */
public class NativeTransitionLatencyReporter implements EventLogger.Reporter<LatencyEvent> {

    private static final String TAG = "NativeTransitionLatencyReporter";
    private boolean mIsDebug = DebugSettings.DEBUG_ENABLED;
    private long mStartTime;
    public NativeTransitionLatencyReporter(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public void report(List<LatencyEvent> latencyEvents) {
        if (mIsDebug) {
            Log.d(TAG, "printing this round of Native Transition events:");
            for (LatencyEvent latencyEvent : sortEventsByStartTimeASEC(latencyEvents)) {
                // Make the event's start time relative to the transition start
                long actualEventStart = latencyEvent.getStartTime() - mStartTime;
                // Overwrites each event's stored start time, so the events are changed, not just
                // printed; e.g. a start of 1250 with mStartTime 1000 becomes 250. Sorting happens
                // first, so this does not change the order.
                latencyEvent.setStartTime(actualEventStart);
                Log.d(
                        TAG, latencyEvent.getEventName() +
                        ": starts: " + latencyEvent.getStartTime() +
                        ", duration: " + latencyEvent.getDuration() +
                        ", level: " + latencyEvent.getLevel() +
                        ", threadName: " + latencyEvent.getThreadName());
            }
        }
    }

    /**
     * Returns a new list in ascending start-time order and leaves the input list's order as is.
     */
    List<LatencyEvent> sortEventsByStartTimeASEC(List<LatencyEvent> latencyEvents) {
        return latencyEvents
                .stream()
                .sorted(Comparator.comparing(LatencyEvent::getStartTime))
                .collect(Collectors.toList());
    }
}
