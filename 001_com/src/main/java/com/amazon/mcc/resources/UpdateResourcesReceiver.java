/*
 * Turns any broadcast it receives into an EXECUTE_UPDATE start of ResourceUpdateService. This is
 * the same action ResourceProvider sends, and the broadcast's extras are forwarded.
 */
package com.amazon.mcc.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mcc.resources.service.ResourceUpdateService;

/**
 * Receiver for starting update service
 */
public class UpdateResourcesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent updateIntent = new Intent(context, ResourceUpdateService.class);
        updateIntent.setAction("com.amazon.mcc.resources.EXECUTE_UPDATE");
        // The extras are copied so the service receives the sender's parameters unchanged.
        updateIntent.putExtras(intent);

        context.startService(updateIntent);
    }

}
