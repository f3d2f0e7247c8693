package com.amazon.mas.client.locker.service.lockersync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Receives various response intents for digital locker sync and other related actions.
 *
 */
public class LockerSyncResponseBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(LockerSyncResponseBroadcastReceiver.class);

    /*
     * Declare in an array so we can directly enable side effects based on a failure.
     */
    private static final String[] LOCKER_SYNC_FAILURE_ACTIONS = new String[] {
        /* Failed Syncs */
        "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED",
        "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED"
    };

    /*
     * Declare in an array so we can directly enable side effects based on a success.
     */
    private static final String[] LOCKER_SYNC_SUCCESS_ACTIONS = new String[] {
        "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE",
        "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE"
    };

    /*
     * Create a set of locker sync failures so we can optimize matching.
     */
    private static final Collection<String> LOCKER_SYNC_FAILURE_ACTION_SET = new HashSet<String>(Arrays.asList(LOCKER_SYNC_FAILURE_ACTIONS));

    /*
     * Create a set of locker sync successes so we can optimize matching.
     */
    private static final Collection<String> LOCKER_SYNC_SUCCESS_ACTION_SET = new HashSet<String>(Arrays.asList(LOCKER_SYNC_SUCCESS_ACTIONS));

    /**
     * Schedules a retry on a failure and enables or disables the network state listener accordingly.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        LOG.d(action + " received");

        // The failure intent itself is reused as the retry request. It keeps all its extras (sort,
        // cursor, retry intervals) and only its target and action change.
        if (LOCKER_SYNC_FAILURE_ACTION_SET.contains(action)) {
            intent.setClass(context, LockerSyncService.class);
            intent.setAction("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC");
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final long[] retryIntervalExtra = intent.getLongArrayExtra("lockerSync.retryIntervalsMS");
            // E.g. retryIntervalsMS [30000, 60000] schedules the retry 30000 ms from now. A
            // missing or empty array, or doNotRetry, means no retry.
            if (!intent.hasExtra("lockerSync.doNotRetry") && retryIntervalExtra != null && retryIntervalExtra.length > 0) {
                // if there are retryIntervals, then we are supposed to retry...
                // so we need to enable the LockerSyncNetworkStateListeners
                LOG.d("Enabling the LockerSyncNetworkStateListener");
                setNetworkStateListenerEnabledSetting( context, true );
                LOG.d("Scheduling alarm for ACTION_RETRY_LOCKER_SYNC pending intent to occur " + retryIntervalExtra[0] + "ms from now.");
                // ELAPSED_REALTIME counts from boot, so wall-clock changes don't move the retry,
                // and it does not wake the device. Request code 0 with FLAG_UPDATE_CURRENT
                // replaces the extras of any earlier retry, so one retry is pending at a time. The
                // network listener looks up this same PendingIntent.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + retryIntervalExtra[0],
                                 PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                LOG.i("Not (any more) retrying the " + action + " intent.");
                // We're not going to retry this (or the previous) sync so
                // disable the LockerSyncNetworkStateListeners if DO_NOT_RETRY
                // is not set.   DO_NOT_RETRY is set if the request to retry
                // this LockerSync intent came from some sort of networking event
                // (because we will keep the LockerSyncNetworkStateListener active
                // in that case)
                if ( !intent.hasExtra("lockerSync.doNotRetry")) {
                    LOG.d("Disabling the LockerSyncNetworkStateListener");
                    setNetworkStateListenerEnabledSetting( context, false );
                }
            }
        } else if (LOCKER_SYNC_SUCCESS_ACTION_SET.contains(action)) {
            // A success ends the retry cycle, so connectivity changes no longer need to trigger a
            // sync.
            LOG.d("Disabling the LockerSyncNetworkStateListener");
            setNetworkStateListenerEnabledSetting( context, false );
        } else {
            LOG.w("Received unrecognized intent action='" + action + "'. Ignoring.");
        }
    }

    /**
     * Goes through LockerSyncService with the same action and extra the network listener sends.
     * Despite the variable name, the extra carries enabled as given, true or false.
     */
    void setNetworkStateListenerEnabledSetting ( final Context context, final boolean enabled ) {
        Intent disableNetworkListenerIntent = new Intent("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState");
        disableNetworkListenerIntent.putExtra("lockersync.lockerSyncNewListenerState", enabled);
        disableNetworkListenerIntent.setClass(context, LockerSyncService.class);
        context.startService(disableNetworkListenerIntent);
    }

}
