package com.amazon.mShop.latency;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs latency events on the time of a {@link ClockProvider} and hands them to a
 * {@link EventLogger.Reporter} when dumped.
 */
public abstract class LatencyEventLogger implements EventLogger<LatencyEvent> {

    private final ClockProvider mClock;
    private final List<LatencyEvent> mEvents = new ArrayList<>();

    protected LatencyEventLogger(ClockProvider clock) {
        mClock = clock;
    }

    @Override
    public LatencyEvent start(String eventName) {
        return start(eventName, 0);
    }

    /**
     * Same as {@link #start(String)}.
     */
    public LatencyEvent start_2(String eventName) {
        return start(eventName);
    }

    /**
     * Starts an event at the given nesting level.
     */
    protected LatencyEvent start(String eventName, int level) {
        LatencyEvent event = new LatencyEvent(eventName, mClock, mClock.elapsedRealtime(), level, false, false);
        add(event);
        return event;
    }

    public void mark(String eventName) {
        mark(eventName, false);
    }

    /**
     * Logs a point in time.
     * @param loggingEnd True if this mark ends the logged sequence.
     */
    public void mark(String eventName, boolean loggingEnd) {
        mark(eventName, loggingEnd, 0);
    }

    protected void mark(String eventName, boolean loggingEnd, int level) {
        LatencyEvent event = new LatencyEvent(eventName, mClock, mClock.elapsedRealtime(), level, false, loggingEnd);
        event.endWithoutDuration();
        add(event);
    }

    /**
     * Logs an event that started at a time given in milliseconds since 1970.
     * @param hasEnd True if the event ends now, false for a mark.
     */
    protected void markWithStartTime(String eventName, long startTime, boolean hasEnd, int level) {
        LatencyEvent event = new LatencyEvent(eventName, mClock, startTime, level, true, false);
        add(event);
        if (hasEnd) {
            event.end();
        } else {
            event.endWithoutDuration();
        }
    }

    /**
     * Ends the latest open event that was started under the given name, if any.
     */
    public void end(String eventName) {
        LatencyEvent open = null;
        synchronized (mEvents) {
            for (int i = mEvents.size() - 1; i >= 0 && open == null; i--) {
                LatencyEvent event = mEvents.get(i);
                if (!event.hasEnded() && event.getEventName().equals(eventName)) {
                    open = event;
                }
            }
        }
        if (open != null) {
            open.end();
        }
    }

    /**
     * Hands the ended events to the reporter and forgets all logged events.
     * @param reporter The reporter, or null to drop the events.
     */
    protected void dump(Reporter<LatencyEvent> reporter) {
        List<LatencyEvent> ended = new ArrayList<>();
        synchronized (mEvents) {
            for (LatencyEvent event : mEvents) {
                if (event.hasEnded()) {
                    ended.add(event);
                }
            }
            mEvents.clear();
        }
        if (reporter != null) {
            reporter.report(ended);
        }
    }

    private void add(LatencyEvent event) {
        synchronized (mEvents) {
            mEvents.add(event);
        }
    }
}
