package com.amazon.mas.client.locker.service.lockersync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazon.logging.Logger;

/**
 * Called when network state changes.  Expected to be disabled until a locker sync retry (e.g. some kind of
 * server error) is needed, in which case LockerSync will enable it.   Listens for actual changes (up or down) in network
 * connectivity and, when connectivity changes, will initiate an immediate retry of the Locker sync.
 */
public class LockerSyncNetworkStateListener extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(LockerSyncNetworkStateListener.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        LOG.d(action + " received");

        if ( ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ) {
            final Intent trialIntent = new Intent(context, LockerSyncService.class);
            trialIntent.setAction("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC");

            // FLAG_NO_CREATE only looks up an existing retry PendingIntent for the same service
            // and action. A null result means no retry alarm is pending, so there is nothing to
            // fire early.
            final PendingIntent pendingIntent = PendingIntent.getService(context, 0, trialIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null ) {
                try {
                    LOG.d("Network connectivity change. Sending ACTION_RETRY_LOCKER_SYNC pending intent. ");
                    // The fill-in intent adds the doNotRetry extra to the intent that is sent. If
                    // the sync it triggers fails, it then schedules no further retry and does not
                    // disable this listener.
                    final Intent doNotRetryIntent = new Intent();
                    doNotRetryIntent.putExtra("lockerSync.doNotRetry", "Because retry caused by a connectivity change");
                    pendingIntent.send(context, 0, doNotRetryIntent);
                } catch ( final PendingIntent.CanceledException e ) {
                    LOG.d("ACTION_RETRY_LOCKER_SYNC pending intent already canceled.  Not sent. Disabling the network state listener. ");
                    disableNetworkStateListener(context);
                }
            } else {
                LOG.d("no ACTION_RETRY_LOCKER_SYNC pending intent. Disabling the network state listener. " );
                // There's no longer an alarm running.  In that case, we will disable ourselves.
                disableNetworkStateListener(context);
            }

        } else {
            LOG.w("Received unrecognized intent action='" + action + "'. Ignoring.");
        }
    }

    /**
     * Goes through LockerSyncService with the same action and extra that the enabled-setting
     * delegate reads, instead of toggling the component here.
     */
    void disableNetworkStateListener(Context context) {
        Intent disableNetworkListenerIntent = new Intent("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState");
        disableNetworkListenerIntent.putExtra("lockersync.lockerSyncNewListenerState", false);
        disableNetworkListenerIntent.setClass(context, LockerSyncService.class);
        context.startService(disableNetworkListenerIntent);
    }
}
