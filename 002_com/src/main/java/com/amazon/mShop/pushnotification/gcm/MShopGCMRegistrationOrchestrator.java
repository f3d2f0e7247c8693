package com.amazon.mShop.pushnotification.gcm;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;

public class MShopGCMRegistrationOrchestrator {
    private static final String TAG = MShopGCMRegistrationOrchestrator.class.getSimpleName();

    /**
     * Register the device in the proper way depending on the api level
     * If the push service runs on an OS >= O, we're going to schedule a job to call performRegisterTask().
     * If not, we're going to simply start the MShopGCMRegistrationIntentService
     *
     * @param context Application Context
     */
    public static void register(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ComponentName componentName = new ComponentName(context, MShopGCMRegistrationJobService.class);
            final JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
            // Forces the job to run within 5000 ms even if no other constraint is met.
            builder.setOverrideDeadline(5000);
            final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        } else {
            // Below O the service is started directly, without the wake lock that push handling
            // takes.
            context.startService(new Intent(context, MShopGCMRegistrationIntentService.class));
        }
    }

    /**
     * Performs the actual register process: fetches new push information and updates the device token
     */
    private static void performRegisterTask() {
        if (!MShopPushNotificationUtils.isPushNotificationAvailable()) {
            Log.i(TAG, "Push Notification not available on registration");
            return;
        }

        try {
            // This call blocks, so callers run it off the main thread: on the IntentService worker
            // or on the thread started by the job.
            final PushInformation pushInformation = PushNotificationManager.getInstance().getNewPushInformation(null);
            Log.i(TAG, "GCM Registration Token received");
            PushNotificationManager.getInstance().updateDeviceToken(pushInformation.getSecret());
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete register task.", e);
        }
    }

    /**
     * This class will be called when we're running on OS < O
     */
    public static class MShopGCMRegistrationIntentService extends IntentService {
        private static final String TAG = MShopGCMRegistrationIntentService.class.getSimpleName();

        public MShopGCMRegistrationIntentService() {
            super(TAG);
        }

        @Override
        protected void onHandleIntent(final Intent intent) {
            Log.i(TAG, "Executing GCM registration intent service for " + intent);
            performRegisterTask();
        }
    }

    /**
     * This class will take care of the registration on OS >= O
     */
    public static class MShopGCMRegistrationJobService extends JobService {
        private static final String TAG = MShopGCMRegistrationJobService.class.getSimpleName();

        @Override
        public boolean onStartJob(final JobParameters params) {
            Log.i(TAG, "Executing GCM Register job for" + params);
            // The registration blocks, so it runs on its own thread. Returning true keeps the job
            // open until jobFinished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    performRegisterTask();
                    // false: the job is not retried even when the register task failed.
                    jobFinished(params, false);
                }
            }).start();
            return true;
        }

        @Override
        public boolean onStopJob(final JobParameters params) {
            // If the system stops the job, it is not rescheduled. The worker thread is not
            // interrupted.
            return false;
        }
    }
}
