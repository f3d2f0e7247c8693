package com.amazon.mas.client.parentalcontrols.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.settings.UserPreferences;

import javax.inject.Inject;

/**
 * This is a BroadcastReceiver which is used to clear the {@link IapChallengeSettings} when an account is deregistered.
 */
public class IapChallengeBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(IapChallengeBroadcastReceiver.class);

    @Inject
    UserPreferences prefs;

    public IapChallengeBroadcastReceiver() {
        // Injecting in the constructor ensures prefs is set before onReceive runs.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LOG.v("Deregistering account. Clearing IapChallengeSettings");

        // Clear the settings on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IapChallengeSettings iapChallengeSettings = new IapChallengeSettings(prefs);
                iapChallengeSettings.clearAll();
            }
        }).start();
    }
}
