package com.amazon.mShop.latency;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timed event of a {@link LatencyEventLogger}: it starts when it is created and measures its
 * duration when {@link #end()} is called. A mark is an event without duration.
 */
public class LatencyEvent implements EventLogger.Event {

    /**
     * Shared event for callers that log nothing; ending it does nothing.
     */
    public static final LatencyEvent NO_OP_EVENT = new LatencyEvent("NoOp", null, 0L, 0, false, false) {
        @Override
        public void end() {
        }
    };

    private final String mEventName;
    private final ClockProvider mClock;
    private final int mLevel;
    private final boolean mStartTimeSince1970;
    private final boolean mLoggingEndEvent;
    private final List<EventLogger.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private long mStartTime;
    private long mDuration;
    private boolean mEnded;

    LatencyEvent(String eventName, ClockProvider clock, long startTime, int level,
            boolean startTimeSince1970, boolean loggingEndEvent) {
        mEventName = eventName;
        mClock = clock;
        mStartTime = startTime;
        mLevel = level;
        mStartTimeSince1970 = startTimeSince1970;
        mLoggingEndEvent = loggingEndEvent;
    }

    /**
     * Ends the event and tells its listeners. Only the first call counts.
     */
    @Override
    public void end() {
        synchronized (this) {
            if (mEnded) {
                return;
            }
            mEnded = true;
            mDuration = mClock.elapsedRealtime() - mStartTime;
        }
        for (EventLogger.EventListener listener : mListeners) {
            listener.onEventEnds(this);
        }
    }

    /**
     * Marks the event as ended without a duration, as a mark is.
     */
    void endWithoutDuration() {
        mEnded = true;
    }

    public boolean hasEnded() {
        return mEnded;
    }

    public void addListener(EventLogger.EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventLogger.EventListener listener) {
        mListeners.remove(listener);
    }

    public String getEventName() {
        return mEventName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * @return How deeply the event is nested in other events of its logger.
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * @return True if the start time is in milliseconds since 1970, false if it is on the clock of
     *         the logger.
     */
    public boolean isStartTimeSince1970() {
        return mStartTimeSince1970;
    }

    /**
     * @return True if this mark tells that the logged sequence has ended.
     */
    public boolean isLoggingEndEvent() {
        return mLoggingEndEvent;
    }

    @Override
    public String toString() {
        return mEventName + " start: " + mStartTime + ", duration: " + mDuration + ", level: " + mLevel;
    }

    /**
     * The thread that created the event.
     */
    private final String mThreadName = Thread.currentThread().getName();

    public String getThreadName() {
        return mThreadName;
    }
}
