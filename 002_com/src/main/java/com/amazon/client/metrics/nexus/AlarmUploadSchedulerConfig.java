package com.amazon.client.metrics.nexus;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Configuration for AlarmUploadScheduler, which defines how often to upload the events of a
 * particular producer.
 */
public class AlarmUploadSchedulerConfig extends SchedulerConfig {
    private long mIntervalMillis;

    /**
     * Construct a new config.
     *
     * @param intervalMillis
     *            Interval at which a new upload should be attempted. Values below the minimum
     *            interval are raised to the minimum.
     */
    public AlarmUploadSchedulerConfig(long intervalMillis) {
        // Values below the minimum, including zero and negatives, are raised rather than rejected,
        // so a config never holds a shorter interval.
        if (intervalMillis < MIN_UPLOAD_INTERVAL_MILLIS) {
            Log.w(Constants.TAG, String.format(Locale.US,
                    "Trying to set upload interval to %d, which is less than the minimum %d",
                    intervalMillis, MIN_UPLOAD_INTERVAL_MILLIS));
            mIntervalMillis = MIN_UPLOAD_INTERVAL_MILLIS;
        } else {
            mIntervalMillis = intervalMillis;
        }
    }

    protected long getIntervalMillis() {
        return mIntervalMillis;
    }

    @Override
    protected List<Object> getConfiguredParameters() {
        // The interval is the only parameter this config reports.
        return Collections.singletonList((Object) mIntervalMillis);
    }
}
