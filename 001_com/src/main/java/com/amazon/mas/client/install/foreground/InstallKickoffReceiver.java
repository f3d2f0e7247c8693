package com.amazon.mas.client.install.foreground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.amazon.mas.client.install.service.InstallService;

/**
 * Starts the installs of one category one at a time: an enqueued install of the category has the
 * install service process its next request, and so does {@link #nextInstall} once the previous one is
 * done. A foreground install waits for the customer's confirmation, so they are not started together.
 */
public class InstallKickoffReceiver extends BroadcastReceiver {

    public void register(final Context context, final String category) {
        final IntentFilter filter = new IntentFilter("com.amazon.mas.client.install.ENQUEUED");
        filter.addCategory(category);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(final Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        nextInstall(context);
    }

    public void nextInstall(final Context context) {
        context.startService(new Intent(context, InstallService.class)
                .setAction("com.amazon.mas.client.install.PROCESS_NEXT"));
    }
}
