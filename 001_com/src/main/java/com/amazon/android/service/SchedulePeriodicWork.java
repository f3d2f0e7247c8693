package com.amazon.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Runs a service intent periodically through {@link AlarmManager}. Each run is a one-shot alarm:
 * the worker reports {@link #workComplete} to have the next run set one interval later, or
 * {@link #workFailed} to have it retried sooner. Work is identified as a PendingIntent is, by the
 * intent's action, data and component (extras aside), and its interval is kept in shared
 * preferences so that the reports find it.
 */
public final class SchedulePeriodicWork {
    static final String PREFS = "com.amazon.android.service.SchedulePeriodicWork";
    static final long FIRST_RETRY_MILLIS = 60000L;

    private SchedulePeriodicWork() {
    }

    /** Schedules the work with its first run one interval from now, keeping any existing schedule. */
    public static void scheduleWork(Context context, Intent intent, long intervalMillis) {
        scheduleWork(context, intent, intervalMillis, intervalMillis);
    }

    /** Schedules the work unless it is already scheduled. */
    public static void scheduleWork(Context context, Intent intent, long initialDelayMillis,
            long intervalMillis) {
        if (isScheduled(context, intent)) {
            return;
        }
        forceRescheduleWork(context, intent, initialDelayMillis, intervalMillis);
    }

    /** Replaces any existing schedule, with the first run one interval from now. */
    public static void forceRescheduleWork(Context context, Intent intent, long intervalMillis) {
        forceRescheduleWork(context, intent, intervalMillis, intervalMillis);
    }

    /** Replaces any existing schedule. */
    public static void forceRescheduleWork(Context context, Intent intent, long initialDelayMillis,
            long intervalMillis) {
        prefs(context).edit()
                .putLong(key(intent), intervalMillis)
                .remove(key(intent) + "#retry")
                .commit();
        setAlarm(context, intent, initialDelayMillis);
    }

    /** Cancels the work and forgets its interval. */
    public static void cancelWork(Context context, Intent intent) {
        final PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager(context).cancel(pending);
            pending.cancel();
        }
        prefs(context).edit().remove(key(intent)).remove(key(intent) + "#retry").commit();
    }

    /** Reports a finished run: the next run is set one interval from now. */
    public static void workComplete(Context context, Intent intent) {
        final SharedPreferences prefs = prefs(context);
        final long interval = prefs.getLong(key(intent), 0L);
        if (interval <= 0) {
            return;
        }
        prefs.edit().remove(key(intent) + "#retry").commit();
        setAlarm(context, intent, interval);
    }

    /**
     * Reports a failed run: the work is retried after a delay that doubles with each failure in a
     * row, from one minute up to the interval.
     */
    public static void workFailed(Context context, Intent intent) {
        final SharedPreferences prefs = prefs(context);
        final long interval = prefs.getLong(key(intent), 0L);
        if (interval <= 0) {
            return;
        }
        final long lastRetry = prefs.getLong(key(intent) + "#retry", 0L);
        final long retry = Math.min(interval, lastRetry <= 0 ? FIRST_RETRY_MILLIS : lastRetry * 2);
        prefs.edit().putLong(key(intent) + "#retry", retry).commit();
        setAlarm(context, intent, retry);
    }

    static boolean isScheduled(Context context, Intent intent) {
        return prefs(context).contains(key(intent))
                && PendingIntent.getService(context, 0, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    private static void setAlarm(Context context, Intent intent, long delayMillis) {
        final PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis, pending);
    }

    private static String key(Intent intent) {
        return new Intent(intent).replaceExtras((Bundle) null).toUri(0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
