/*
 * Schedules a periodic auto-upload broadcast to AutoUploadReceiverProxy through AlarmManager.
 * setupRepeatingAlarm gives up unless the device has a camera and auto-save is enabled. It then
 * cancels any alarm built from the same PendingIntent and sets an inexact repeating alarm. The
 * alarm's period depends on whether photo and video broadcasts are being received.
 */
package com.amazon.clouddrive.library.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveUtilities;
import com.amazon.clouddrive.library.device.receivers.AutoUploadReceiverProxy;
import com.amazon.clouddrive.library.utils.Log;

public class RepeatingAutoSaveAlarm
{
    public static final String INTENT_CAME_FROM_AUTOSAVE_REMINDER = "cameFromAutoSaveReminder";

    private static final String TAG = RepeatingAutoSaveAlarm.class.getSimpleName();

    /**
     * Returns true only when an alarm was scheduled. A false return leaves any earlier alarm in
     * place, since the cancel happens only after both checks pass.
     */
    public static boolean setupRepeatingAlarm(final Context context)
    {
        if(!CloudDriveUtilities.supportsFeatureAutoSave(context))
        {
            Log.d(TAG, "Auto-upload not supported on this device");
            return false;
        }

        if(!CloudDrivePreferencesManager.isAutoSaveEnabled(context))
        {
            Log.d(TAG, "Auto-upload not enabled");
            return false;
        }

        //Cancel already registered AutoUpload alarms
        PendingIntent alarmIntent = createPendingAutoUploadIntent(context);
        // createPendingAutoUploadIntent yields an equal intent on each call, so this removes the
        // alarm set earlier before a new one, possibly with a different interval, is set.
        cancelPendingAlarm(alarmIntent, context);

        // Fire every X minutes
        int alarmInMinute;

        if(CloudDrivePreferencesManager.arePhotoAndVideoBroadcastsReceived(context))
        {
            alarmInMinute = 30;
        }
        else
        {
            alarmInMinute = 5;
        }
        // Example: 30 minutes gives 1000 * 30 * 60 = 1,800,000 ms, and 5 minutes gives 300,000 ms;
        // both fit easily in int arithmetic.
        long alarmIntervalInMilliSeconds = 1000 * alarmInMinute * 60;
        // Set the alarm here.
        long alarmFirstTime = SystemClock.elapsedRealtime();

        // The first firing is due immediately. ELAPSED_REALTIME does not wake a sleeping device,
        // and because the alarm is inexact the system may shift firings.
        getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME, alarmFirstTime, alarmIntervalInMilliSeconds, alarmIntent);

        Log.d(TAG, "Set up repeating alarm for every %d seconds", alarmIntervalInMilliSeconds / 1000);
        return true;
    }

    private static AlarmManager getAlarmManager(Context context)
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The fixed action and request code 0 make every call produce an equal PendingIntent, which
     * lets cancelPendingAlarm match the alarm already scheduled.
     */
    public static PendingIntent createPendingAutoUploadIntent(Context context)
    {
        Intent alarmIntent = new Intent(context, AutoUploadReceiverProxy.class);
        alarmIntent.setAction("auto_upload_alarm_action");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        return pi;
    }

    public static void cancelPendingAlarm(final PendingIntent pendingAlarm, final Context context)
    {
        getAlarmManager(context).cancel(pendingAlarm);
    }
}
