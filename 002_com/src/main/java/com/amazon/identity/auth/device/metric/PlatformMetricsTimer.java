package com.amazon.identity.auth.device.metric;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Times a section of code for a platform metrics library: {@link #start()} before it,
 * {@link #stop()} after it, which records the time and returns it in milliseconds.
 */
public abstract class PlatformMetricsTimer {

    public abstract void start();

    /**
     * @return the milliseconds since {@link #start()}, or -1 when the timer was not started
     */
    public abstract double stop();

    /**
     * The timer of the fallback collector: it measures the time and only logs it.
     */
    public static class FakeMetricsTimer extends PlatformMetricsTimer {
        private long mStartMs = -1L;

        @Override
        public void start() {
            mStartMs = System.currentTimeMillis();
        }

        @Override
        public double stop() {
            if (mStartMs < 0) {
                return -1d;
            }
            final double durationMs = System.currentTimeMillis() - mStartMs;
            MAPLog.i("FakeMetricsTimer", "Timer stopped after " + durationMs + " ms");
            return durationMs;
        }
    }
}
