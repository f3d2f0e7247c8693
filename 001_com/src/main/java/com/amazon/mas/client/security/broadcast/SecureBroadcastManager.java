package com.amazon.mas.client.security.broadcast;

import android.content.Context;
import android.content.Intent;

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
}
