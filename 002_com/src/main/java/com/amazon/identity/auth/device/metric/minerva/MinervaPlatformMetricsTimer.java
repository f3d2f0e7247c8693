/*
 * Measures the wall-clock time between start and stop and records it as a Minerva metric event
 * through the builder given at construction. Call start before stop. stop puts the timer name and
 * the duration on the builder, then builds and records the event. Example: start at 1000 ms and
 * stop at 1250 ms returns 250.0 and records that duration.
 */
package com.amazon.identity.auth.device.metric.minerva;

import android.text.TextUtils;

import com.amazon.identity.auth.device.metric.PlatformMetricsTimer;
import com.amazon.identity.auth.device.metric.minerva.types.MinervaMetricEvent;
import com.amazon.identity.auth.device.utils.SystemWrapper;
import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Timer implementation class which can be used to time sections of code
 * and record them as Minerva metric events
 */
public class MinervaPlatformMetricsTimer extends PlatformMetricsTimer {
    private static final String TAG = "MinervaPlatformMetricsTimer";
    private final MinervaMetricEvent.MetricBuilder<?> mMetricBuilder;
    private String mTimerName;

    /**
     * A value of -1 means start has not run yet, and stop checks for it before computing a
     * duration.
     */
    private long mStartMs = -1L;
    private long mEndMs = -1L;
    private final SystemWrapper mSystemWrapper;

    public MinervaPlatformMetricsTimer(final MinervaMetricEvent.MetricBuilder<?> metricBuilder, final String timerName) {
        this.mTimerName = timerName;
        this.mMetricBuilder = metricBuilder;
        this.mSystemWrapper = new SystemWrapper();
    }

    @Override
    public void start() {
        mStartMs = System.currentTimeMillis();
    }

    @Override
    public double stop() {
        // A null or empty timer name makes stop return -1 without recording anything.
        if (TextUtils.isEmpty(mTimerName)) {
            MAPLog.d(TAG, "Trying to stop an empty timer. Verify that the timer name is not null/empty");
            return -1d;
        }

        if (mStartMs < 0) {
            MAPLog.d(TAG, "Timer not started : " + mTimerName);
            return -1d;
        }
        // The end time is captured by the first stop that gets this far, and later calls reuse it.
        if(mEndMs <= 0) {
            mEndMs = System.currentTimeMillis();
        }
        final double durationMs = mEndMs - mStartMs;
        mMetricBuilder.eventName(mTimerName).durationMs(durationMs).build().recordEvent();
        return durationMs;
    }
}
