/*
 * Schedules, checks and cancels one periodic JobScheduler job per producer, and that job runs
 * UploadJobService. The job id is producerId.hashCode(), and every method finds the job by that
 * id. schedule does nothing while a job with that id is pending, so repeated calls keep the first
 * job and its settings. The network type, interval, idle and charging settings come from
 * JobUploadSchedulerConfig, and the producer id reaches the service through the job extras.
 */
package com.amazon.client.metrics.nexus;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Uses JobScheduler to configure periodic uploading to the Nexus service.
 */
@TargetApi(21)
class JobUploadScheduler extends UploadScheduler {

    private final JobUploadSchedulerConfig mConfig;

    public JobUploadScheduler(JobUploadSchedulerConfig config) {
        super(config);
        mConfig = config;
    }

    @Override
    public void schedule(Context context, String producerId) {
        // JobScheduler only exists from API 21, so older devices log a warning and get no upload
        // job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.w(Constants.TAG,
                    String.format(
                            Locale.US,
                            "Tried to configure JobSchedulerUploadScheduler on unsuported API level (%d). " +
                                    "Level %d required.",
                            Build.VERSION.SDK_INT,
                            Build.VERSION_CODES.LOLLIPOP));
            return;
        }

        final JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Ensure we don't double add this job.
        if (isScheduled(jobScheduler, producerId.hashCode())) {
            Log.i(Constants.TAG, "Already scheduled upload job");
            return;
        }

        final ComponentName uploadService =
                new ComponentName(context.getApplicationContext(), UploadJobService.class);
        final PersistableBundle extras = new PersistableBundle();
        extras.putString("EXTRA_PRODUCER_ID", producerId);

        // Any pending job with the same id counts as this producer's job, whichever producer
        // created it. setPersisted(false) means the job does not survive a reboot, so schedule
        // must be called again after the device restarts.
        final JobInfo uploadJobInfo =
                new JobInfo.Builder(producerId.hashCode(), uploadService)
                        .setRequiredNetworkType(mConfig.getJobInfoNetworkType())
                        .setPeriodic(mConfig.getIntervalMillis())
                        .setPersisted(false)
                        .setRequiresDeviceIdle(mConfig.getRequireDeviceIdle())
                        .setRequiresCharging(mConfig.getRequireDeviceCharging())
                        .setExtras(extras)
                        .build();

        int result = jobScheduler.schedule(uploadJobInfo);
        // A failed schedule is only logged and not retried. A later schedule call will try again,
        // because no pending job exists for the id.
        if (result == JobScheduler.RESULT_SUCCESS) {
            Log.i(Constants.TAG, "Successfully scheduled upload job for producerId " + producerId);
        } else {
            Log.wtf(Constants.TAG, "Failed to schedule upload job, events may not be uploaded");
        }
    }

    @Override
    protected void cancelPreviousSchedule(Context context, String producerId) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // cancel is only called when a job with this id is pending, so cancelling an unscheduled
        // producer just does nothing.
        if (isScheduled(jobScheduler, producerId.hashCode())) {
            jobScheduler.cancel(producerId.hashCode());
            Log.i(Constants.TAG, "Canceled job upload scheduler for producer " + producerId);
        }
    }

    /**
     * The answer depends only on the producer id's hash; the config argument plays no part.
     */
    @Override
    protected boolean isScheduled(Context context, String producerId, SchedulerConfig config) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return isScheduled(jobScheduler, producerId.hashCode());
    }

    /**
     * Scans this app's pending jobs one by one and stops at the first id match. An empty list
     * gives false.
     */
    private static boolean isScheduled(JobScheduler jobScheduler, int jobId) {
        final List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        boolean isAlreadyScheduled = false;
        for (JobInfo ji : jobs) {
            if (jobId == ji.getId()) {
                isAlreadyScheduled = true;
                break;
            }
        }
        return isAlreadyScheduled;
    }
}
