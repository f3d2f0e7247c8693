/*
 * Forwards every broadcast it receives to PfmCorScheduleService. It copies the action and all
 * extras into the service intent, so the service can still read values such as the directed id
 * when it decides whether to schedule, reset or cancel the refresh.
 */
package com.amazon.mas.client.pfmcor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class PfmCorScheduleServiceReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(PfmCorScheduleServiceReceiver.class);

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        // extract action from intent
        final String action = intent.getAction();
        LOG.d("Receiving broadcast action " + action);

        // start PFM-COR schedule service
        LOG.d("Starting service");
        final Intent pfmCorIntent = new Intent(ctx, PfmCorScheduleService.class);
        pfmCorIntent.setAction(action);
        pfmCorIntent.putExtras(intent);
        ctx.startService(pfmCorIntent);
    }
}
