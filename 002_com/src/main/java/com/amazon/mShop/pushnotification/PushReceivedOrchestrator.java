package com.amazon.mShop.pushnotification;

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

import java.util.concurrent.atomic.AtomicInteger;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;

public class PushReceivedOrchestrator {

    protected static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    private static final AtomicInteger sNextJobId = new AtomicInteger();

    /**
     * Coordinate the push message received handling based on the Android OS version.
     *
     * @param context Activity or Receiver's context calling this method
     * @param intent Intent of the received FCM message
     */
	public void handlePush(Context context, Intent intent) {
		// From Android O on, background service starts are restricted, so the push goes to a
		// JobScheduler job; older versions use a wakeful IntentService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ComponentName jobService = 
					new ComponentName(context, PushReceivedJobService.class);
			JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(sNextJobId.getAndIncrement(), jobService);
			// You need to set a deadline for an android job service.
			jobInfoBuilder.setOverrideDeadline(1 * 1000);
			// Transient extras let the whole Bundle travel with the job but are not persisted, so
			// they are lost if the job never runs before the process dies.
			jobInfoBuilder.setTransientExtras(intent.getExtras());
			JobScheduler js = context.getSystemService(JobScheduler.class);
			js.schedule(jobInfoBuilder.build());
		} else {
			// The received intent itself, with all its fields, is redirected to the IntentService.
			intent.setComponent(new ComponentName(context,
					PushReceivedIntentService.class));
			// Starts the service while holding a wake lock so the device stays awake until
			// handling begins.
			WakefulBroadcastReceiver.startWakefulService(context, intent);
		}
	}

    /**
     * Shared by both paths; without an available manager the message is only logged and dropped.
     */
    private static void performHandlePush(Context context, Intent intent) {
        if (MShopPushNotificationUtils.isPushNotificationAvailable()) {
            PushNotificationManager.getInstance().handlePushMessage(context, intent);
        } else {
            Log.i("PushNotification", "Push Notification not available on message");
        }
    }

    /**
	 * JobService to be scheduled by the JobScheduler. Handles the push on Android O and above.
	 */
	public static class PushReceivedJobService extends JobService {
		private static final String TAG = PushReceivedJobService.class
				.getSimpleName();

		@Override
		public boolean onStartJob(final JobParameters jobParams) {
			Log.d(TAG, "Executing Push Received job for " + jobParams);
			// Only the extras survive the job; the action and other fields of the original intent
			// are not available here.
			Intent intent = new Intent();
	        intent.putExtras(jobParams.getTransientExtras());
			// Handling runs synchronously on the main thread, and returning false then ends the
			// job.
			PushReceivedOrchestrator.performHandlePush(getApplicationContext(),
					intent);
			// Return false to tell the system the app has finished handling job.
			return false;
		}

		@Override
		public boolean onStopJob(final JobParameters param) {
			// Return false to drop the job.
			return false;
		}
	}

	/**
	 * IntentService started for the push on Android versions before O.
	 */
	public static class PushReceivedIntentService extends IntentService {
		private static final String TAG = PushReceivedIntentService.class
				.getSimpleName();

		public PushReceivedIntentService() {
			super(TAG);
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			// IntentService calls this on its worker thread, one intent at a time.
			Log.d(TAG, "Handling push for " + intent);
			try {
				PushReceivedOrchestrator.performHandlePush(getApplicationContext(),
						intent);
			} finally {
				WakefulBroadcastReceiver.completeWakefulIntent(intent);
			}
		}

	}

}
