/*
 * Handles a failed self-update download by clearing all stored update state and broadcasting the
 * download service's error code, tied to the triggering intent.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import javax.inject.Inject;

/**
 * Clear all state and broadcast to UI that error happened.
 */
class DownloadFailedAction implements IntentDelegate {

    private static final Logger LOG = Logger.getLogger("SelfUpdate", 
                    DownloadFailedAction.class);

    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;

    @Inject
    public DownloadFailedAction(final UpdateStateManager stateManager, final BroadcastManager broadcastManager) {
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
    }

    @Override
    public void handle(final Intent intent) {
        LOG.i("Handling download failed for update");
        // getStringExtra returns null when the extra is absent, and that null is then passed
        // through as the error code.
        final String error = intent.getStringExtra("MACS.downloadservice.downloadError");
        // With state cleared, the next FetchUpdateAction run cannot match a "ready" update and
        // starts a fresh download.
        stateManager.clear();
        broadcastManager.broadcastError(error, intent);
    }
}
