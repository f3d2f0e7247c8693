/*
 * Routes incoming locker-related broadcasts to one of three services by matching the intent's
 * action against three fixed action sets. The sets are checked in order: App Manager first, then
 * App Metadata, then Locker Sync. The matched service is started with the very same intent,
 * retargeted to that class, so the service receives the original action and extras. Actions in
 * none of the sets are logged as a warning and dropped without starting anything. The sets are
 * built once when the class loads and are only read afterwards.
 */
package com.amazon.mas.client.locker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * A broadcast receiver for locker related broadcasts.
 */

public class LockerBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(LockerBroadcastReceiver.class);

    /**
     * Broadcast actions that should be routed to {@link AppManagerService}.
     */
    private static final String[] APP_MGR_SERVICE_ACTIONS = {
            PurchaseResponse.ACTION_RESPONSE,
            "com.amazon.mas.client.autodeliver.ACTION_INSTALL",
            "com.amazon.mas.client.autoentitled.ACTION_INSTALL",
            "com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed",
            "com.amazon.mas.client.pdiservice.PdiService.generateApkLocationFailure",
            "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED",
            "com.amazon.mas.client.download.DOWNLOAD_STARTED",
            "com.amazon.mas.client.download.DOWNLOAD_RESUMED",
            "com.amazon.mas.client.download.DOWNLOAD_PAUSED",
            "com.amazon.mas.client.download.DOWNLOAD_COMPLETE",
            "com.amazon.mas.client.download.DOWNLOAD_FAILED",
            "com.amazon.mas.client.install.ENQUEUED",
            "com.amazon.mas.client.install.INSTALL_COMPLETED",
            "com.amazon.mas.client.install.INSTALL_FAILED",
            "com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS",
            "com.amazon.mas.client.locker.service.appmgr.APP_OPEN",
            "com.amazon.mas.client.safemode.SAFEMODE_SHARE_APPS",
            "com.amazon.mas.client.safemode.SAFEMODE_REMOVE_ENTITLEMENTS",
            "com.amazon.mas.client.safemode.SAFEMODE_DOWNLOAD_APP",
            Intent.ACTION_PACKAGE_ADDED,
            Intent.ACTION_PACKAGE_REPLACED,
            Intent.ACTION_PACKAGE_REMOVED,
            "com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION",
            "com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete",
            "com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete",
            "com.amazon.mas.client.pdiservice.PdiService.pdiPolicyFailure"
    };

    /**
     * Broadcast actions that should be routed to {@link AppMetadataService}.
     */
    private static final String[] APP_METADATA_SERVICE_ACTIONS = {
            "com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA"
    };

    /**
     * Broadcast actions that should be routed to {@link LockerSyncService}
     */
    private static final String[] LOCKER_SERVICE_ACTIONS = {
            "com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED",
            "com.amazon.intent.SYNC",
            "com.amazon.mas.client.application.events.APPSTORE_FTUE",
            "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC",
            "com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION",
            "com.amazon.mas.client.application.SCHEDULE_ALARMS",
            "com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC"
    };


    /**
     * A set of the App Manager Service broadcast actions.
     */
    private static final Collection<String> APP_MGR_SERVICE_ACTION_SET = new HashSet<String>(
         Arrays.asList(APP_MGR_SERVICE_ACTIONS)
    );

    /**
     * A set of the App Metadata Service broadcast actions.
     */
    private static final Collection<String> APP_METADATA_SERVICE_ACTION_SET = new HashSet<String>(
    Arrays.asList(APP_METADATA_SERVICE_ACTIONS)
    );

    /**
     * A set of the locker broadcast actions.
     */
    private static final Collection<String> LOCKER_SERVICE_ACTION_SET = new HashSet<String>(
            Arrays.asList(LOCKER_SERVICE_ACTIONS)
    );

    /**
     * Called when a broadcast is received from a component.
     *
     * @param context  The Context in which the receiver is running
     * @param intent   The Intent being received
     *
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action may be null; HashSet.contains(null) then returns false for all three sets, so
        // such an intent falls through to the warning branch and is ignored.
        final String action = intent.getAction();
        // Assigned exactly once in each routing branch; the unrecognized branch returns before
        // this value is needed.
        final Class<? extends Service> receivingService;

        // The sets are tested in a fixed order, so an action listed in more than one array reaches
        // only the first matching service. For example, an action present in both the App Manager
        // and Locker Sync arrays would be routed only to AppManagerService.
        if (APP_MGR_SERVICE_ACTION_SET.contains(action)) {
            LOG.v("Received intent action '" + action + "'. Routing to App Manager Service.");
            receivingService = AppManagerService.class;
        } else if (APP_METADATA_SERVICE_ACTION_SET.contains(action)) {
            LOG.v("Received intent action '" + action + "'. Routing to App Metadata Service.");
            receivingService = AppMetadataService.class;
        } else if (LOCKER_SERVICE_ACTION_SET.contains(action)) {
            LOG.v("Received intent action '" + action + "'. Routing to Locker Service.");
            receivingService = LockerSyncService.class;
        } else {
            // Returning here skips setClass and startService, so no service is started for actions
            // outside the three sets.
            LOG.w("Received unrecognized intent action '" + action + "'. Ignoring.");
            return;
        }

        // setClass turns the received intent into an explicit one for the chosen service while
        // keeping its action and extras, so the service can dispatch on the same action it was
        // broadcast with. The received intent object itself is modified rather than copied.
        intent.setClass(context, receivingService);
        // Starting the service hands off the work; onReceive returns right after, without waiting
        // for the service.
        context.startService(intent);
    }
}
