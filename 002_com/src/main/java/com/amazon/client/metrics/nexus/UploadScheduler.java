/*
 * Base for upload schedulers: configure asks the subclass whether a schedule matching the current
 * config exists, and if not cancels any earlier one, schedules anew and saves the config's Base64
 * fingerprint for the producer id in the upload-scheduler preferences. configure is final, so that
 * order stays fixed.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Schedules the invocation of upload of events to Nexus servers at a given time interval.
 *
 * <p>Subclass this to implement your own {@link UploadScheduler}
 */
public abstract class UploadScheduler {

    /* package-private */static final String EXTRA_PRODUCER_ID = "EXTRA_PRODUCER_ID";

    private SchedulerConfig mConfig;

    public UploadScheduler(SchedulerConfig config) {
        mConfig = config;
    }

    /* package-private */final  void configure(Context context, String producerId) {
        if (!isScheduled(context, producerId, mConfig)) {
            cancelPreviousSchedule(context, producerId);
            schedule(context, producerId);

            // The fingerprint is saved only after scheduling, under the producer id followed by
            // -config-hash; apply writes it in the background.
            SharedPreferences prefs = context.getSharedPreferences("upload-scheduler", Context.MODE_PRIVATE);
            prefs
                    .edit()
                    .putString(producerId + "-config-hash", mConfig.toBase64())
                    .apply();
        } else {
            Log.i(Constants.TAG, "Upload scheduler already correctly configured for " + producerId);
        }
    }

    protected abstract boolean isScheduled(Context context, String producerId, SchedulerConfig newConfig);

    protected abstract void cancelPreviousSchedule(Context context, String producerId);

    protected abstract void schedule(Context context, String producerId);
}
