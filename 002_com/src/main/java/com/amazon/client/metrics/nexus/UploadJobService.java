/*
 * Runs when the scheduled upload job fires: it forwards the job's producer id to
 * EventUploadService with the upload action and finishes the job at once, so the upload itself
 * happens in that service.
 */
package com.amazon.client.metrics.nexus;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class UploadJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(Constants.TAG, "UploadJobService: onStartJob");
        String producerId = jobParameters.getExtras().getString(UploadScheduler.EXTRA_PRODUCER_ID);

        Intent intent = new Intent(this, EventUploadService.class)
                .putExtra(UploadScheduler.EXTRA_PRODUCER_ID, producerId)
                .setAction("com.amazon.client.metrics.nexus.action.UPLOAD_EVENTS");
        startService(intent);
        // The job is reported done with no reschedule right after starting the service, and
        // returning false tells the system no work is left.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        //retry not needed
        Log.i(Constants.TAG, "UploadJobService: onStopJob");
        jobFinished(jobParameters, false);
        return false;
    }
}
