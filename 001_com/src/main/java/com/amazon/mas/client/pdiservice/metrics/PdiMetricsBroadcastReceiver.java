/*
 * Forwards every broadcast it receives to PdiMetricsService by starting that service.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * The broadcast receiver that forwards received intents to the PDI metrics service.
 *
 */
public class PdiMetricsBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(PdiMetricsBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy keeps the action and extras, and setClass makes it an explicit intent aimed at
        // the service.
        Intent metricsIntent = new Intent(intent);
        metricsIntent.setClass(context, PdiMetricsService.class);
        context.startService(metricsIntent);
    }

}
