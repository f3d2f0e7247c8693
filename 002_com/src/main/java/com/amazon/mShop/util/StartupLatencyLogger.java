package com.amazon.mShop.util;

import android.os.SystemClock;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.metrics.MetricKeys;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;

/**
 * Captures the start time of the application and reports the startup latency as a metric.
 */
public enum StartupLatencyLogger {
    INSTANCE;

    private long mStartTime;
    private boolean mLogReported = false;

    /**
     * Record the start time.
     */
    public void setStartTime() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reports the startup latency. Only the first call submits a log; any later call is ignored.
     *
     * @param activityClass name of the first interaction activity
     */
    public void logStartupLatency(final String activityClass) {
        // Only the first call may report a startup time.
        if (!mLogReported) {
            // The flag is set before the metric is built, so even if building or logging fails, no
            // later call reports again.
            mLogReported = true;
            // If setStartTime was never called, mStartTime is 0 and this is the whole
            // elapsedRealtime since boot.
            final long startupLatency = SystemClock.elapsedRealtime() - mStartTime;
            final MetricEvent event =
                    MetricsDcmWrapper.getInstance().createMetricEvent(MetricKeys.MSHOP_START_UP_LATENCY_METHOD_NAME);

            // The checks run in order, so a start that satisfies both conditions counts only as a
            // cold start.
            if (AppUtils.isFirstStartForAppForAppLocales()) {
                event.addTimer(MetricKeys.MSHOP_FIRST_START_LATENCY, startupLatency);
                MASHNavigationTimeUtil.setAppStartType("cold-start");
                StartupLatencyTracker.savePerfLog("[LATENCY] COLD_START_UP:" + startupLatency);
            } else if (AppUtils.isFirstStartForCurrentVersion()) {
                event.addTimer(MetricKeys.MSHOP_UPGRADE_START_LATENCY, startupLatency);
                MASHNavigationTimeUtil.setAppStartType("upgrade");
                StartupLatencyTracker.savePerfLog("[LATENCY] UPGRADE_START_UP:" + startupLatency);
            } else {
                event.addTimer(MetricKeys.MSHOP_START_LATENCY, startupLatency);
                MASHNavigationTimeUtil.setAppStartType("cool-start");
                StartupLatencyTracker.savePerfLog("[LATENCY] COOL_START_UP:" + startupLatency);
            }
            // The activity name is added whichever timer was chosen above.
            event.addString(MetricKeys.MSHOP_START_LATENCY_FIRST_INTERACTION_ACTIVITY, activityClass);
            MetricsDcmWrapper.getInstance().logMetricEvent(event);
        }
    }
}
