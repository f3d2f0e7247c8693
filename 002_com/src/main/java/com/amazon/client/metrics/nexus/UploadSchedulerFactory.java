package com.amazon.client.metrics.nexus;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Factory to create {@link UploadScheduler}s.
 */
public final class UploadSchedulerFactory {

   /**
    * Static methods only; no instances.
    */
   private UploadSchedulerFactory() {
   }

    /**
     * Create a upload scheduler based on {@link android.app.AlarmManager}.
     *
     * @param alarmSchedulerConfig configuration for the scheduler.
     * @return a constructed upload scheduler.
     */
    public static UploadScheduler createAlarmUploadScheduler(AlarmUploadSchedulerConfig alarmSchedulerConfig) {
        return new AlarmUploadScheduler(alarmSchedulerConfig);
    }

    /**
     * Create a upload scheduler based on {@link android.app.job.JobScheduler}.
     *
     * @param jobSchedulerConfig configuration for the scheduler.
     * @return a constructed upload scheduler, or null if called on a non-available API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UploadScheduler createJobSchedulerUploadScheduler(
            JobUploadSchedulerConfig jobSchedulerConfig) {

        // JobScheduler needs API 21; below that this returns null rather than throwing, and
        // RecorderConfig.Builder.build only calls it on 21 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.w(Constants.TAG, String.format(Locale.US,
                    "Tried to create JobSchedulerUploadScheduler on unsuported API level (%d). Level 21 required.",
                    Build.VERSION_CODES.LOLLIPOP));
            return  null; // will NPE on call to #configure()
        }

        return new JobUploadScheduler(jobSchedulerConfig);
    }
}
