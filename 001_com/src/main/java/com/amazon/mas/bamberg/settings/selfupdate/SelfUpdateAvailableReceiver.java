/*
 * Records that a self update is available: when a broadcast with the update-available action
 * arrives, a user preference flag is set to true. SelfUpdateManager.setInBackground reads that
 * flag to decide whether to force an update check.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/** 
 * A broadcast receiver for SelfUpdate. 
 */
public class SelfUpdateAvailableReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger("BambergSelfUpdate", SelfUpdateAvailableReceiver.class);

    private static final String CLASS_NAME = SelfUpdateAvailableReceiver.class.getSimpleName();
    
    /** Key to be used in user preferences to indicate whether an update is available */
    public static final String SELF_UPDATE_AVAILABILITY_KEY = CLASS_NAME + ".SELF_UPDATE_KEY_AVAILABILITY";

    @Inject
    UserPreferences userPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LOG.i("Received intent " + intent.getAction());
        if (SelfUpdateConstants.ACTION_UPDATE_AVAILABLE.equals(action)) {
            LOG.i("Received UPDATE_AVAILABLE");
            // Only this action sets the flag, and nothing here clears it; any other action is
            // logged and ignored.
            userPreferences.setBoolean(SELF_UPDATE_AVAILABILITY_KEY, true);
        }
    }

    public SelfUpdateAvailableReceiver() {
        // Injecting in the constructor fills userPreferences before onReceive can use it.
        DaggerAndroid.inject(this);
    }
}
