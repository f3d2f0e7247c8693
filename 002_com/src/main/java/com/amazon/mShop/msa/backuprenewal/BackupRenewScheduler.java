/*
 * Schedules a one-off system job that runs BackupRenewService to renew the backup cert. schedule
 * first checks a cached support flag, which is computed on the first call from the API level and
 * from whether the JobScheduler service exists. On an unsupported device it returns false without
 * scheduling. Otherwise the job gets a random start delay of 0 to 2 minutes and a deadline one
 * minute later, and needs any network. schedule is synchronized, which also guards the lazily set
 * static flag.
 */
package com.amazon.mshop.msa.backuprenewal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.amazon.mShop.util.DebugUtil;

import java.util.concurrent.TimeUnit;

/**
 * Backup renew cert scheduler
 */
public class BackupRenewScheduler {
    private static final String TAG = BackupRenewScheduler.class.getSimpleName();
    /**
     * Null until the first check, then fixed to TRUE or FALSE for the life of the process.
     */
    private static Boolean deviceNotSupported;

    /**
     * Schedule backup cert renew job
     * @param jobKey backup job key
     * @param context app context
     * @return whether schedule job is success
     */
    public static synchronized boolean schedule(String jobKey, Context context) {
        if(deviceNotSupported(context)) {
            return false;
        }
        scheduleJob(jobKey, context);
        // True only means the device passed the support check; whether the system accepted the job
        // is only logged.
        return true;
    }

    /**
     * Evaluate if device is unsupported
     * @param context app context
     * @return if device is unsupported
     */
    private static boolean deviceNotSupported(Context context) {
        // Both conditions are evaluated once and cached, so a later call never re-queries the
        // system service.
        if (deviceNotSupported == null) {
            deviceNotSupported = Boolean.FALSE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                deviceNotSupported = Boolean.TRUE;
            }
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                deviceNotSupported = Boolean.TRUE;
            }
        }
        return deviceNotSupported;
    }

    private static void scheduleJob(String jobKey, Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceComponent = new ComponentName(context.getApplicationContext(), BackupRenewService.class);
        // Math.random() is in [0, 1), so random is 0, 1 or 2. For example, random = 2 gives a
        // minimum latency of 120000 ms and a deadline of 180000 ms.
        int random = (int) (Math.random() * 3);
        // The job id is jobKey.hashCode(), so scheduling again with the same key reuses the same
        // id and replaces that pending job.
        JobInfo.Builder builder = new JobInfo.Builder(jobKey.hashCode(), serviceComponent)
                .setMinimumLatency(TimeUnit.MINUTES.toMillis(random))
                .setOverrideDeadline(TimeUnit.MINUTES.toMillis(random + 1))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false);
        JobInfo jobInfo = builder.build();
        if (jobScheduler != null) {
            if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
                DebugUtil.Log.d(TAG,"Successfully scheduled cert renew");
            } else {
                DebugUtil.Log.e(TAG,"Failed to schedule cert renew");
            }
        } else {
            DebugUtil.Log.e(TAG,"Failed to schedule cert renew");
        }
    }
}
