package com.amazon.clouddrive.library.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.device.receivers.AutoUploadReceiverProxy;
import com.amazon.clouddrive.library.utils.Log;

/**
 * Provides functionality for the Repeating Auto Save timer.
 * 
 */
public class RepeatingAutoSaveAlarm {
	private static final String TAG = RepeatingAutoSaveAlarm.class.getSimpleName();
	public static final String INTENT_CAME_FROM_AUTOSAVE_REMINDER = "cameFromAutoSaveReminder";


	/**
	 * Set a repeating alarm based on sync settings and os support
	 * 
	 * @param context
	 */
	public static void setupRepeatingAlarm(Context context) {
		if (!ServiceManager.getCloudDriveUtilities().supportsFeatureAutoSave()) {
			Log.d(TAG, "Auto-upload not supported on this device"); //$NON-NLS-1$
		} else if (!ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
			Log.d(TAG, "Auto-upload not enabled"); //$NON-NLS-1$
		} else {
			Log.d(TAG, "Setting up repeating alarm"); //$NON-NLS-1$

			PendingIntent pi = createPendingAutoUploadIntent(context);
			// Cancelling first keeps a single alarm. The intent built above is equal to the one
			// already scheduled, so cancel matches it.
			cancelPendingAlarm(pi, context);

			// Time to check for new images
			long startTime = SystemClock.elapsedRealtime();
			final long delay = 60000L; // wait a minute between checks

			// Find new images and initiate an inexact repeating alarm intent
			getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, startTime, delay, pi);
		}
	}

	/**
	 * Convenience method for getting alarm manager object. Don't forget to cancel any previous
	 * alarmManager pending intent first.
	 * 
	 */
	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * @return An intent to queue up the auto upload task using the alarm manager service.
	 */
	public static PendingIntent createPendingAutoUploadIntent(Context context) {
		Intent autoUploadReceiverIntent = new Intent(context, AutoUploadReceiverProxy.class);
		autoUploadReceiverIntent.setAction("auto_upload_alarm_action");

		// The fixed component, action, request code 0 and flags 0 make every call return an equal
		// PendingIntent, which cancelPendingAlarm relies on.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, autoUploadReceiverIntent, 0);

		return pi;
	}

	/** 
	 * Cancel the specified Alarm pending intent
	 * @param pendingAlarm
	 */
	public static void cancelPendingAlarm(PendingIntent pendingAlarm, Context context) {
		getAlarmManager(context).cancel(pendingAlarm);
	}
}
