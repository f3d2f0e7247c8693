/*
 * Hands a previously downloaded self-update APK to the install service. handle reads the version
 * and download path that the state manager holds. If either is empty, or the file no longer
 * exists, it clears that state and broadcasts an error code tied to the incoming intent. Otherwise
 * it starts InstallService with an enqueue intent that carries the caller's extras, the
 * self-update category, the file's absolute path and the APK install type. The path it reads is
 * the one DownloadCompleteAction stores, and the version is the one FetchUpdateAction records.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import java.io.File;

import javax.inject.Inject;

/**
 * Initiate the install of a previously downloaded update. Note that this is
 * distinct from FetchUpdateAction and only handles the actual "install" of the
 * already downloaded update.
 */
class ApplyUpdateAction implements IntentDelegate {

    private static final Logger LOG = Logger.getLogger("SelfUpdate", ApplyUpdateAction.class);

    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;
    private final Context context;

    @Inject
    public ApplyUpdateAction(final Context context, final UpdateStateManager stateManager, final BroadcastManager broadcastManager) {
        Assert.notNull("stateManager", stateManager);
        Assert.notNull("broadcastManager", broadcastManager);
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
        this.context = context;
    }
    
    @Override
    public void handle(final Intent intent) {
        LOG.i("Applying ready update");
        Assert.notNull("intent", intent);

        final String version = stateManager.getVersion();
        final String downloadPath = stateManager.getDownloadPath();
        // TextUtils.isEmpty treats null and "" alike, so a missing version or path from the state
        // manager takes this branch and is reported as "badState".
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(downloadPath)) {
            // Clear all state.
            LOG.w("Invalid download path, clearing state. Update cannot continue.");
            stateManager.clear();
            broadcastManager.broadcastError("badState", intent);
        } else {

            // The stored path can name a file that has since been deleted. Checking it here
            // reports "badDownloadPath" and clears state instead of enqueuing an install of a
            // missing file.
            final File download = new File(downloadPath);
            if(!download.exists()) {
                // Clear all state.
                LOG.w("Invalid download path, clearing state. Update cannot continue.");
                stateManager.clear();
                broadcastManager.broadcastError("badDownloadPath", intent);  
            } else {
                // getExtras returns null when the triggering intent carries no extras, hence the
                // check. Copying them first lets the caller's data reach the install service, and
                // the install keys put afterwards overwrite any extras with the same names.
                final Intent installRequest = new Intent(context, InstallService.class);
                if (intent.getExtras() != null) {
                    installRequest.putExtras(intent.getExtras());
                }
                installRequest.setAction("com.amazon.mas.client.install.ENQUEUE");
                installRequest.addCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE);
                installRequest.putExtra("com.amazon.mas.client.install.file_location", download.getAbsolutePath());
                installRequest.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
                context.startService(installRequest);
            }
        }                
    }
}
