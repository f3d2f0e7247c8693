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
import android.os.PersistableBundle;
import android.util.Log;

import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.utils.MShopPushNotificationUtils;
import com.amazon.mobile.notifications.spear.LoggingUtils;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Coordinate the Token registration based on the Android OS version, using a
 * scheduled JobService or an IntentService.
 */
public class PushTokenRegistrationOrchestrator {
	private static final String TAG = PushTokenRegistrationOrchestrator.class
			.getSimpleName();

	/**
	 * Thread-safe singleton class
	 */
	private static class InstanceHolder {
		/**
		 * The holder class is initialised, and the instance created, only on the first getInstance
		 * call.
		 */
		public static PushTokenRegistrationOrchestrator instance = new PushTokenRegistrationOrchestrator();
	}

	private PushTokenRegistrationOrchestrator() {
	}

	public static PushTokenRegistrationOrchestrator getInstance() {
		return InstanceHolder.instance;
	}

    /**
     * Coordinate the registration of FCM Token for android OS.
     *
     * @param context Activity or Receiver's context calling the register method
     * @param token FCM Token that needs to be registered
     */
    public void register(Context context, String token) {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
    		ComponentName jobService = new ComponentName(context,
    				PushTokenRegistrationJobService.class);
    		JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(0, jobService);
			// The token travels under "fcm_token"; both services read that key, so the names must
			// match.
			PersistableBundle bundle = new PersistableBundle();
			bundle.putString("fcm_token", token);
			// The deadline set below, 5 * 1000 ms, makes the job run within five seconds even if
			// no other condition is met.
			jobInfoBuilder.setExtras(bundle);
			// You need to set a deadline for an android job service.
			jobInfoBuilder.setOverrideDeadline(5 * 1000);
			JobScheduler js = context.getSystemService(JobScheduler.class);
			js.schedule(jobInfoBuilder.build());
		} else {
			// Before O a plain started service is allowed; the token goes as the same "fcm_token"
			// extra.
			context.startService(new Intent(context, PushTokenRegistrationIntentService.class)
					.putExtra("fcm_token", token));
		}
	}

	/**
	 * Any exception from updateDeviceToken is logged and counted as a failure metric instead of
	 * propagating; the success metric is logged only after the update returns.
	 */
	private static void performRegisterTask(String token) {
        if (MShopPushNotificationUtils.isPushNotificationAvailable()) {
            try {
                PushNotificationManager.getInstance().updateDeviceToken(token);
                LoggingUtils.getInstance().logPmetEvent("Push", "FCM.registerToken");
            } catch (Exception e) {
                Log.d(TAG, "Failed to complete register task.", e);
                LoggingUtils.getInstance().logPmetEvent("Push", "FCM.TokenRegistrationFailed");
            }
        } else {
            Log.i(TAG, "Push Notification not available on registration");
        }
	}
	
	/**
     * IntentService started by register on Android versions before O.
     */
    public static class PushTokenRegistrationIntentService extends IntentService {
        private static final String TAG = PushTokenRegistrationIntentService.class.getSimpleName();

        public PushTokenRegistrationIntentService() {
        	super(TAG);
        }
        
        @Override
		protected void onHandleIntent(final Intent intent) {
			// A null intent makes it fetch the current token; an intent lacking the extra passes
			// null on.
			Log.i(TAG, "Executing token registration intent service for " + intent);
			// Fetch the token from the intent, if available, otherwise fetch new.
			doRegistration(intent != null ? intent.getStringExtra("fcm_token")
					: getRegistrationToken());
		}
        
        /**
         * Only NullPointerException is caught; then null is returned and a fetch failure metric is
         * logged, so callers must accept a null token.
         */
        protected String getRegistrationToken() {
            final FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            try {
                return instanceID.getToken();
            } catch (NullPointerException e) {
                Log.e(TAG, "Registration failed to get token from InstanceID. Returning null", e);
                LoggingUtils.getInstance().logPmetEvent("Push", "FCM.TokenFetchFailure");
                return null;
            }
        }
        
        protected void doRegistration(final String token) {
			performRegisterTask(token);
    	}
        
    }
    
    /**
     * JobScheduler to be fired by the Android OS. Starts a new thread and performs
     * the access token registration.
     */
    public static class PushTokenRegistrationJobService extends JobService {
        private static final String TAG = PushTokenRegistrationJobService.class.getSimpleName();

        @Override
        public boolean onStartJob(final JobParameters params) {
        	Log.i(TAG, "Executing token Register job for" + params);
        	// Reads the persisted extras set in register; the token is null if the key is absent.
        	final String token = params.getExtras().getString("fcm_token");
            // Offload work to a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	// Runs off the main thread; failures are handled inside performRegisterTask,
                	// and jobFinished with false asks for no retry either way.
                	performRegisterTask(token);
                	// Indicate work is completed.
                    jobFinished(params, false);
                }
            }).start();
            // Return true as there is more work to be done with the
            // thread.
            return true;
        }

        @Override
        public boolean onStopJob(final JobParameters params) {
            // Returning false means a stopped job is not rescheduled; nothing here interrupts the
            // worker thread.
            return false;
        }

    }
}
