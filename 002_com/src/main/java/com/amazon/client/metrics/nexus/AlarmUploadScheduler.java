/*
 * Schedules periodic uploads per producer through AlarmManager, with each alarm starting
 * EventUploadService with the upload action and the producer id. schedule sets an inexact
 * repeating alarm and records the interval in the "alarm-schedulers" preferences.
 * cancelPreviousSchedule cancels that alarm and removes the entry. Both build the PendingIntent
 * through getPendingIntent, so they address the same alarm for a given producer id.
 */
package com.amazon.client.metrics.nexus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

class AlarmUploadScheduler extends UploadScheduler {
    private AlarmUploadSchedulerConfig mConfig;

    public AlarmUploadScheduler(AlarmUploadSchedulerConfig config) {
        super(config);
        this.mConfig = config;
    }

    /**
     * Schedules a repeating upload of the events of the given producer.
     */
    @Override
    public void schedule(Context context, String producerId) {
        // The first upload fires one interval from now and then repeats every interval.
        // ELAPSED_REALTIME does not wake a sleeping device, and inexact timing lets the system
        // batch alarms.
        long delayMillis = mConfig.getIntervalMillis();
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + delayMillis, delayMillis,
                getPendingIntent(context, producerId, PendingIntent.FLAG_UPDATE_CURRENT));

        // Remember the scheduled interval for this producer.
        SharedPreferences prefs = context.getSharedPreferences("alarm-schedulers",
                Context.MODE_PRIVATE);
        prefs.edit().putLong("producer-id-" + producerId, mConfig.getIntervalMillis()).apply();

        Log.i(Constants.TAG, String.format(Locale.US,
                "Scheduled an upload for events produced by %s in %d milliseconds",
                producerId, delayMillis));
    }

    @Override
    protected boolean isScheduled(Context context, String producerId, SchedulerConfig config) {
        // Always reports that nothing is scheduled, whatever the config.
        return false;
    }

    @Override
    protected void cancelPreviousSchedule(Context context, String producerId) {
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, producerId,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Both the PendingIntent and the alarm are cleared. AlarmManager.cancel matches by
        // equivalent Intent, so the newly built PendingIntent still finds the alarm set in
        // schedule.
        pendingIntent.cancel();
        alarmService.cancel(pendingIntent);

        // Forget the stored interval for this producer.
        SharedPreferences prefs = context.getSharedPreferences("alarm-schedulers",
                Context.MODE_PRIVATE);
        prefs.edit().remove("producer-id-" + producerId).apply();

        Log.i(Constants.TAG, "Canceled pending upload Intent for " + producerId);
    }

    private static PendingIntent getPendingIntent(Context context, String producerId, int flags) {
        Intent serviceIntent = new Intent(context, EventUploadService.class)
                .putExtra("EXTRA_PRODUCER_ID", producerId)
                .setAction("com.amazon.client.metrics.nexus.action.UPLOAD_EVENTS");
        // Request code only matters in case we're going to update/cancel existing PendingIntents.
        int requestCode = producerId.hashCode();

        // Extras do not count when PendingIntents are matched. The request code taken from the
        // producer id is therefore what keeps each producer's alarm apart.
        return PendingIntent.getService(context, requestCode, serviceIntent, flags);
    }
}
