package com.amazon.mas.client.featureconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * A broadcast receiver to schedule feature configuration refresh
 *
 */
public class FeatureConfigScheduleReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(FeatureConfigScheduleReceiver.class);

    /**
     * The receiver responds to events and passes the intent off to the
     * {@link FeatureConfigService} for scheduling.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LOG.d("Start service to schedule refresh.");
        final Intent serviceIntent = new Intent(context, FeatureConfigService.class);
        // Forwards the source action and all incoming extras. Unlike the bootstrap receiver, there
        // is no deregistration or startup check here.
        serviceIntent.setAction("com.amazon.mas.client.featureconfig.SCHEDULE_REFRESH_FEATURE_CONFIG");
        serviceIntent.putExtra("SRC_ACTION", intent.getAction());
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }

}
