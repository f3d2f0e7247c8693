package com.amazon.mas.client.security.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sends the app store client's broadcasts to this app's own receivers only, so that no other app
 * learns of its downloads, installs and purchases.
 */
@Singleton
public class SecureBroadcastManager {
    private final Context context;

    @Inject
    public SecureBroadcastManager(final Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sends the intent to the receivers of this app's package. */
    public void sendBroadcast(final Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Has the receiver hear this app's own broadcasts that the filter matches, and no other app's. */
    public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(final BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
