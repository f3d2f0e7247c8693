/*
 * Marks a finished self-update download as ready to install. handle rebuilds the update details
 * from the incoming intent and reads the file location that the download service supplies in the
 * "MACS.downloadservice.location" extra. If that location is empty, it throws without touching
 * state. Otherwise it stores state "ready" and the path, then broadcasts that the update is ready.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import javax.inject.Inject;

/**
 * Update state to ready and notify download is ready
 */
class DownloadCompleteAction implements IntentDelegate {

    private static final Logger LOG = Logger.getLogger("SelfUpdate", 
                    DownloadCompleteAction.class);

    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;

    @Inject
    public DownloadCompleteAction(final UpdateStateManager stateManager, final BroadcastManager broadcastManager) {
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
    }
    
    @Override
    public void handle(final Intent intent) {
        LOG.i("Handling download complete for update");   
        // The details are built from the same completion intent before the path is validated, so
        // an empty path fails even when the details are complete.
        final UpdateDetails details = new UpdateDetails(intent);
        final String downloadPath = intent.getStringExtra("MACS.downloadservice.location");
        if(TextUtils.isEmpty(downloadPath)) {
            throw new IllegalStateException("Download path is empty, update not able to proceed");
        } else {
            // The version is not set here; it stays as FetchUpdateAction.download recorded it when
            // enqueuing. Together, "ready", the version and this path are what FetchUpdateAction
            // matches against and ApplyUpdateAction installs from.
            stateManager.setState("ready");
            stateManager.setDownloadPath(downloadPath);
            broadcastManager.broadcastUpdateReady(intent, details);
        }   
    }
}
