package com.amazon.mas.client.featureconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * Receives a broadcast intent and launches {@link FeatureConfigService} with the
 * bootstrap action to bootstrap feature configuration. It passes the source action
 * of the broadcast which triggered the bootstrap event as well as all the extras
 * that the broadcast intent contained.
 *
 */
public class FeatureConfigBootstrapReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(FeatureConfigBootstrapReceiver.class);

    /**
     * Passes the received intent off to the {@link FeatureConfigService}, unless the
     * user was de-registered.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // If the user was de-registered, stop here.
        final String srcAction = intent
                .getStringExtra("com.amazon.mas.client.serviceconfig.SC_EXTRA_SRC_ACTION");
        // The constant comes first, so a missing extra (null) just fails the check.
        if ("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(srcAction)) {
            LOG.d("User deregistered, stopping bootstrap");
        } else {
            LOG.d("Start service to refresh config.");
            final Intent serviceIntent = new Intent(context, FeatureConfigService.class);
            serviceIntent.setAction("com.amazon.mas.client.featureconfig.BOOTSTRAP_FEATURE_CONFIG");
            // The triggering action is recorded before the incoming extras are copied. An incoming
            // extra with the same key replaces it.
            serviceIntent.putExtra("SRC_ACTION", intent.getAction());
            serviceIntent.putExtras(intent);

            // On startup, do not schedule
            if (intent.getAction().equals("com.amazon.mas.client.application.events.STARTUP")) {
                serviceIntent.putExtra("com.amazon.mas.client.featureconfig.BOOTSTRAP_SHOULD_SCHEDULE_EXTRA", false);
            }
            context.startService(serviceIntent);
        }
    }
}
