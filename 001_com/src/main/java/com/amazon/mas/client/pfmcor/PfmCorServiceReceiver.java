/*
 * Relays every broadcast it receives to PfmCorService with the same action and all extras copied.
 * The service's action checks then choose between a forced refresh, a plain refresh or doing
 * nothing.
 */
package com.amazon.mas.client.pfmcor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

public class PfmCorServiceReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(PfmCorServiceReceiver.class);

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        // extract action from intent
        final String action = intent.getAction();
        LOG.d("Receiving broadcast action " + action);

        // start PFM-COR service
        LOG.d("Starting service");
        final Intent pfmCorIntent = new Intent(ctx, PfmCorService.class);
        pfmCorIntent.setAction(action);
        pfmCorIntent.putExtras(intent);
        ctx.startService(pfmCorIntent);
    }
}
