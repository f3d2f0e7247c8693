/*
 * Checks how the latency logger pairs starts with ends. It reads time from a clock the test moves
 * by hand, and dump reports only events that have ended, each one only once.
 */
package com.amazon.mShop.latency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LatencyEventLoggerTest {

    private long mNow = 1000L;

    /**
     * The clock lambda reads mNow, so each change to mNow sets the time that the next start or end
     * records.
     */
    private final LatencyEventLogger mLogger = new LatencyEventLogger(() -> mNow) {
    };

    @Test
    public void endByNameEndsTheLatestOpenEventAndOnlyEndedEventsAreReported() {
        final LatencyEvent outer = mLogger.start("task");
        mNow = 1100L;
        final LatencyEvent inner = mLogger.start("task");
        mLogger.start("open");
        mNow = 1150L;
        // Two events are open under "task", and end ends the later one. Inner runs from 1100 to
        // 1150, so its duration is 50. Outer is never ended, so its duration stays 0.
        mLogger.end("task");
        mLogger.mark("done", true);

        final List<LatencyEvent> reported = new ArrayList<>();
        mLogger.dump(reported::addAll);

        // The two reported events are inner and the mark. Outer and "open" are left out because
        // they never ended.
        assertEquals(2, reported.size());
        assertEquals(50L, inner.getDuration());
        assertEquals(0L, outer.getDuration());
        assertTrue(reported.get(1).isLoggingEndEvent());

        reported.clear();
        // A second dump reports nothing, so the first dump used up what it handed out.
        mLogger.dump(reported::addAll);
        assertTrue(reported.isEmpty());
    }
}
