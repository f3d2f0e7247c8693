/*
 * Routes each incoming intent by its action, on IntentService's worker thread, to one of four
 * lazily built delegates, or handles it directly. Before dispatching, it forces
 * PackageStateReceiver on so that package events keep arriving. Update requests are tagged with an
 * extra keyed by this class's name. UpdateServiceBroadcastReceiver later forwards failure and
 * install-complete broadcasts only when they carry that extra, and this service rebroadcasts a
 * completion as UPDATE_SUCCESSFUL. Dependencies arrive through the inject call in the constructor.
 */
package com.amazon.mas.client.appupdateservice;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.update.UnrecoverableState;
import com.amazon.mas.client.appupdateservice.update.UpdateAllDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateDiscoveryDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateErrorDelegate;
import com.amazon.mas.client.appupdateservice.update.UpdateRequestDelegate;

import dagger.Lazy;

import javax.inject.Inject;

public class UpdateService extends IntentService {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateService.class);

    /**
     * Wrapping each delegate in Lazy means an intent builds only the delegate for its own action,
     * and only on first use.
     */
    @Inject
    Lazy<UpdateDiscoveryDelegate> updateDiscoveryDelegateLazy;

    @Inject
    Lazy<UpdateRequestDelegate> updateRequestDelegateLazy;

    @Inject
    Lazy<UpdateErrorDelegate> updateErrorDelegateLazy;

    @Inject
    Lazy<UpdateAllDelegate> updateAllDelegateLazy;

    /**
     * Fields are package-visible so the inject adapter can assign them directly.
     */
    @Inject
    PackageManager packageManager;

    /**
     * Initializes UpdateService instance
     */
    public UpdateService() {
        // The name labels the worker thread that IntentService uses to run onHandleIntent.
        super("MASClientAppUpdateService");
        // Injecting here means the fields are set before onHandleIntent can run.
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();

        // Make sure the package receiver is enabled so that it listens to package events
        final ComponentName packageStateReceiver = new ComponentName(this, PackageStateReceiver.class);
        // Reading the state first skips the write when the receiver is already enabled, and
        // DONT_KILL_APP keeps this process alive while the state changes.
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != packageManager.getComponentEnabledSetting(packageStateReceiver)) {
            // Force the package receiver to be enabled
            packageManager.setComponentEnabledSetting(packageStateReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        // Locker sync completion and an explicit refresh both go to the discovery delegate.
        if ("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE".equals(action)
                || "com.amazon.mas.client.appupdateservice.REFRESH".equals(action)) {
            updateDiscoveryDelegateLazy.get().handleIntent(this, intent);
        }
        else if ("com.amazon.mas.client.appupdateservice.UPDATE_APP".equals(action)) {
            // We mark the update request intent with an extra so that it is later identified as one which came from us
            intent.putExtra(UpdateService.class.getName(), true);
            updateRequestDelegateLazy.get().handleIntent(this, intent);
        }
        else if ("com.amazon.mas.client.appupdateservice.UPDATE_ALL".equals(action)) {
            updateAllDelegateLazy.get().handleIntent(this, intent);
        }
        else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)
            || "com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
            // Download and install failures are handled the same way
            LOG.v("Received failure: " + action + ". Handling failed update.");
            updateErrorDelegateLazy.get().handleIntent(this, intent);
        }
        else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {

            LOG.v("Received install completion broadcast. Update is complete.");
            // Reusing the incoming intent carries its extras and data into the success broadcast.
            intent.setAction("com.amazon.mas.client.appupdateservice.UPDATE_SUCCESSFUL");
            // The receiver made this intent explicit for UpdateService, so clearing the component
            // lets sendBroadcast reach any matching receiver instead.
            intent.setComponent(null);
            sendBroadcast(intent);

        } else if("com.amazon.mas.client.appupdateservice.PACKAGE_CHANGED".equals(action)) {
            // The package has changed, so reset its unrecoverable error states
            final String packageName = intent.getDataString();
            UnrecoverableState.resetState(this, packageName);
        }
        else {
            // Unknown actions are only logged, and nothing is broadcast or delegated.
            LOG.e(String.format("Ignoring incoming intent with unknown source: %s", intent));
            // Unused or erroneous intent
        }

    }

}
