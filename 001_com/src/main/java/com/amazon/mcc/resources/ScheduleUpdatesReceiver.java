/*
 * Turns any broadcast it receives into a SCHEDULE_UPDATES start of ResourceUpdateService, copying
 * the broadcast's extras onto the service intent.
 */
package com.amazon.mcc.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mcc.resources.service.ResourceUpdateService;

/**
 * Receiver for starting updates scheduling
 */
public class ScheduleUpdatesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent scheduleIntent = new Intent(context, ResourceUpdateService.class);
        scheduleIntent.setAction("com.amazon.mcc.resources.SCHEDULE_UPDATES");
        // Copies the extras, so the service sees whatever the sender put in the broadcast.
        scheduleIntent.putExtras(intent);
        context.startService(scheduleIntent);
    }

}
