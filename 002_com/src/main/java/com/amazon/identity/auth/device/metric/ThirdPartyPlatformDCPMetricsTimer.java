package com.amazon.identity.auth.device.metric;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Times a section of code into the third-party metrics event of its collector, as a timer of the
 * given name; the collector's next record sends it.
 */
class ThirdPartyPlatformDCPMetricsTimer extends PlatformMetricsTimer {
    private final MetricEvent mMetricEvent;
    private final String mTimerName;
    private long mStartMs = -1L;

    ThirdPartyPlatformDCPMetricsTimer(final MetricEvent metricEvent, final String timerName) {
        mMetricEvent = metricEvent;
        mTimerName = timerName;
    }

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
        mMetricEvent.addTimer(mTimerName, durationMs);
        return durationMs;
    }
}
