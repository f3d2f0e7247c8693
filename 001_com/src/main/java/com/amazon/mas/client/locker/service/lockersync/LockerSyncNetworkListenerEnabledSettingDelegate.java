/*
 * Turns the LockerSyncNetworkStateListener receiver on or off in the package manager, based on a
 * boolean extra in the incoming intent. handleIntent reads the extra and then passes it to
 * setNetworkStateListenerEnabledSetting. LockerSyncResponseBroadcastReceiver and
 * LockerSyncNetworkStateListener both build intents that carry this extra.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import javax.inject.Inject;

/**
 * Called when we receive the ACTION_LOCKER_SYNC_NETWORK_LISTENER_CHANGE_STATE intent.  Used to disable or enable
 * the LockerSyncNetworkStateListener.
 */
public class LockerSyncNetworkListenerEnabledSettingDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(LockerSyncNetworkListenerEnabledSettingDelegate.class);

    @Inject
    public LockerSyncNetworkListenerEnabledSettingDelegate () {}

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        // The extra is checked for presence first. Otherwise getBooleanExtra's default of false
        // would quietly disable the listener whenever the extra is missing.
        if ( intent.hasExtra("lockersync.lockerSyncNewListenerState") ) {
            final boolean newState = intent.getBooleanExtra("lockersync.lockerSyncNewListenerState", false);
            setNetworkStateListenerEnabledSetting(context, newState);
        } else {
            LOG.w("Missing lockersync.lockerSyncNewListenerState extra. com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState intent ignored.");
        }

    }

    private void setNetworkStateListenerEnabledSetting ( final Context context, final boolean enabled ) {
        // Uses ENABLED rather than DEFAULT, so turning the receiver on overrides whatever state
        // the manifest declares.
        final int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final ComponentName component = new ComponentName(context, LockerSyncNetworkStateListener.class);
        // DONT_KILL_APP keeps the app's process running while the component state changes. The new
        // state persists in the package manager until it is set again.
        context.getPackageManager().setComponentEnabledSetting(component, newState, PackageManager.DONT_KILL_APP);
    }

}
