/*
 * Downloads the newest self-update unless a matching one is already on disk. handle asks the
 * update-check client for details; with no update it broadcasts a no-update message. When the
 * state manager already holds state "ready", the same version and an existing file, it
 * rebroadcasts update-ready. Otherwise it clears state and enqueues a DownloadService request,
 * then records the version and state "downloading". DownloadCompleteAction later turns that into
 * "ready" with a path, and DownloadFailedAction clears it.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.request.DownloadAddRequest;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Handles fetching a valid update (if it exists).
 */
class FetchUpdateAction implements IntentDelegate {

    private static final Logger LOG = Logger.getLogger("SelfUpdate", FetchUpdateAction.class);

    private final Context context;
    private final CheckForUpdateClient client;
    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;

    @Inject
    public FetchUpdateAction(final Context context, final CheckForUpdateClient client, final UpdateStateManager stateManager, final BroadcastManager broadcastManager) {
        Assert.notNull("context", context);
        Assert.notNull("client", client);
        Assert.notNull("stateManager", stateManager);
        Assert.notNull("broadcastManager", broadcastManager);
        this.context = context;
        this.client = client;
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
    }
    
    @Override
    public void handle(final Intent intent) {
        LOG.i("Fetching any available update");
        Assert.notNull("intent", intent);

        final UpdateDetails details = client.call();
        if (!details.updateExists()) {
            LOG.w("Could not fetch update: No update available to fetch");
            broadcastManager.broadcastNoUpdateAvailable(intent);
        } else {
    
            // If the state is currently ready and the details match then
            // re-broadcast the ready message. Otherwise, clear out and
            // try to download.
            final String updateVersion = details.getVersionName();
            LOG.i("Update available for " + updateVersion);
    
            final String state = stateManager.getState();
            final String existingUpdateVersion = stateManager.getVersion();
            // The file check runs last, so the stored path is only read once state and version
            // already match. Example: state "ready", stored "2.1", offered "2.1", file present →
            // rebroadcast; offered "2.2" → clear and download.
            if("ready".equals(state) && updateVersion.equals(existingUpdateVersion)
                && new File(stateManager.getDownloadPath()).exists()) {
                LOG.d("Update is already fetched/ready");
                broadcastManager.broadcastUpdateReady(intent, details);
                
            } else {
                LOG.i(String.format("Clearing state (%s, %s, %s) and downloading update", 
                        state, existingUpdateVersion, updateVersion));
                // Clearing first drops the old version, state and path, so a stale "ready" entry
                // cannot be matched while the new download is in progress.
                stateManager.clear();
                download(intent, details);
            }
        }
    }

    private void download(final Intent intent, final UpdateDetails details) {
        LOG.i("Enqueing download request for " + details.getVersionName());

        final DownloadAddRequest request = createDownloadRequest(intent, details);
        final Intent addRequest = request.toIntent();
        // setClass points the request at DownloadService within this context's package, whatever
        // component the request's intent carried.
        addRequest.setClass(context, DownloadService.class);
        context.startService(addRequest);

        // Set state after enqueuing.
        stateManager.setVersion(details.getVersionName());
        // While the state is "downloading" the "ready" test in handle fails, so another fetch
        // before completion clears state and enqueues the download again.
        stateManager.setState("downloading");
    }

    private DownloadAddRequest createDownloadRequest(final Intent intent, final UpdateDetails details) {

        // extras is null when the triggering intent carries none, and it is passed to toIntent as
        // is.
        Bundle extras = intent.getExtras();
        // The update details are written into an intent built from the caller's extras. That
        // intent's extras then go along with the download request as otherExtras, next to the
        // self-update category.
        final Intent detailsIntent = details.toIntent(extras);
        final Bundle otherExtras = detailsIntent.getExtras();

        final Set<String> categories = new HashSet<String>();
        categories.add(SelfUpdateConstants.CATEGORY_SELF_UPDATE);

        final String downloadUrl = details.getDownloadUrl();
        // URI.create throws IllegalArgumentException for a malformed URL and NullPointerException
        // for a null one, and either aborts the fetch before anything is enqueued or recorded.
        final URI downloadUri = URI.create(downloadUrl);

        final String downloadPath = getDownloadPath(details);
        final String description = "Appstore Client Update to " + details.getVersionName();
        
        final DownloadAddRequest.Builder builder = 
                new DownloadAddRequest.Builder(downloadUri, downloadPath)
                .setDescription(description)
                .setAllowedNetworkTypes(0)
                .setOtherExtras(otherExtras)
                .setCategories(categories);
        
        return builder.build();
    }

    private String getDownloadPath(final UpdateDetails details) {
        final File storage = Environment.getExternalStorageDirectory();
        // Example: with external storage at /sdcard and version "4.2", the target is
        // /sdcard/update-4.2.apk. A repeated download of the same version therefore writes to the
        // same file.
        final String downloadPath = String.format("%s/update-%s.apk", storage.getAbsolutePath(), details.getVersionName());
        return downloadPath;
    }
}
