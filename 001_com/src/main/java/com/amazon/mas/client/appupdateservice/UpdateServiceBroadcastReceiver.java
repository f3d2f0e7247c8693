/*
 * Filters update-related broadcasts and forwards the accepted ones to UpdateService, changing only
 * their target class. Failure and install-complete broadcasts pass only if they carry the marker
 * extra that UpdateService adds to update requests, so installs started elsewhere are dropped.
 * Sync, refresh and update actions always pass, and unrecognized actions are dropped.
 */
package com.amazon.mas.client.appupdateservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class UpdateServiceBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateServiceBroadcastReceiver.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE".equals(action)) {
            // These branches only log, and falling through to the end is what starts the service.
            LOG.v("Received Locker Sync Success broadcast. Initiating check for app updates.");
        } else if ("com.amazon.mas.client.appupdateservice.REFRESH".equals(action)) {
            LOG.v("Received Locker Sync Success broadcast. Initiating check for app updates.");
        } else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action) ||
                   "com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
            // if update failed, notify the UpdateService, but only for requests which came from it;
            // download and install failures are handled the same way
            if (!intent.hasExtra(UpdateService.class.getName())) {
                LOG.v("Received failure: " + action + " broadcast, but it was not our request so ignoring.");
                return;
            } else {
                LOG.v("Received failure: " + action + " broadcast.");
            }
        } else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {
            if (!intent.hasExtra(UpdateService.class.getName())) {
                LOG.v("Received install complete broadcast, but it was not initiated by us so ignoring.");
                return;
            }
        }
        else if ("com.amazon.mas.client.appupdateservice.UPDATE_APP".equals(action) ||
                "com.amazon.mas.client.appupdateservice.UPDATE_ALL".equals(action)) {
            LOG.v("Received update intent!");
        }
        else {
            // Unrecognized action
            LOG.e(String.format("Received unrecognized action '%s'. Ignoring.", action));
            // Returning here skips startService, so the intent is discarded.
            return;
        }

        // Start service, preserving the intent as a param for the service
        intent.setClass(context, UpdateService.class);
        // setClass makes the intent explicit while keeping its action, extras and data, so
        // onHandleIntent can still route it by action.
        context.startService(intent);
    }

}
