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
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class MShopGCMListenerOrchestrator {
    protected static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * Each push takes its own job id, counted from the job service's name hash, so it replaces
     * neither an earlier pending push nor a pending registration job (id 0).
     */
    private static final AtomicInteger sNextJobId =
            new AtomicInteger(MShopGCMListenerJobService.class.getName().hashCode());

    /**
     * Handle the push notification in the proper way depending on the api level
     * If the push service runs on an OS >= O, we're going to schedule a job to call performHandlePush().
     * If not, we're going to simply forward the intent to the MShopGCMListenerIntentService
     *
     * @param context Application Context
     * @param intent GCM push notification
     */
    public static void handlePush(final Context context, final Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ComponentName componentName = new ComponentName(context, MShopGCMListenerJobService.class);
            final JobInfo.Builder builder = new JobInfo.Builder(sNextJobId.getAndIncrement(), componentName);
            // Forces the job to run within 1000 ms even if no other constraint is met.
            builder.setOverrideDeadline(1000);
            // Only the extras travel with the job. Transient extras are not persisted, so this job
            // cannot survive a reboot.
            builder.setTransientExtras(intent.getExtras());
            final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        } else {
            // The original intent is retargeted at the service, so its action and extras reach
            // onHandleIntent unchanged.
            intent.setComponent(new ComponentName(context, MShopGCMListenerIntentService.class));
            WakefulBroadcastReceiver.startWakefulService(context, intent);
        }
    }

    /**
     * Performs the actual handling of the push notification.
     * This method is being called by a intent service/job
     *
     * @param context Application Context
     * @param intent GCM push notification
     */
    private static void performHandlePush(final Context context, final Intent intent) {
        // Availability is checked when the push is handled, not when it is received. If it is
        // unavailable, the push is logged and dropped.
        if (MShopPushNotificationUtils.isPushNotificationAvailable()) {
            PushNotificationManager.getInstance().handlePushMessage(context, intent);
        } else {
            Log.i("PushNotification", "Push Notification not available on message");
        }
    }

    /**
     * This class will be called when we're running on OS < O
     */
    public static class MShopGCMListenerIntentService extends IntentService {
        private static final String TAG = MShopGCMListenerIntentService.class.getSimpleName();

        public MShopGCMListenerIntentService() {
            super(TAG);
        }

        @Override
        protected void onHandleIntent(final Intent intent) {
            Log.d(TAG, "Handling push for " + intent);
            try {
                performHandlePush(getApplicationContext(), intent);
            } finally {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * This class will take care of the push notification on OS >= O
     */
    public static class MShopGCMListenerJobService extends JobService {
        private static final String TAG = MShopGCMListenerJobService.class.getSimpleName();

        @Override
        public boolean onStartJob(final JobParameters params) {
            Log.d(TAG, "Executing GCM Listener job for " + params);

            // The rebuilt intent has the pushed extras but no action or component.
            final Intent intent = new Intent();
            intent.putExtras(params.getTransientExtras());
            performHandlePush(getApplicationContext(), intent);
            // The work finished synchronously on the main thread, so the job is already complete.
            return false;
        }

        @Override
        public boolean onStopJob(final JobParameters params) {
            // A stopped job is not rescheduled.
            return false;
        }
    }
}
