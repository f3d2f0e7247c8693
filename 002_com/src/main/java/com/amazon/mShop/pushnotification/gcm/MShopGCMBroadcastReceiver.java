package com.amazon.mShop.pushnotification.gcm;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.pushnotification.fcm.FCMNotificationProvider;
import com.google.android.gms.gcm.GcmReceiver;

/**
 * Routes GCM intents to this app's own handlers, and only while GCM is the active push provider.
 */
public class MShopGCMBroadcastReceiver extends GcmReceiver {

    /**
     * Receives a GCM intent and then passes it to the proper handler for processing.
     * Received registration and InstanceID intents are passed to MShopGCMRegistrationOrchestrator
     * Push intents are passed to MShopGCMListenerOrchestrator
     * Any other intent is handled by the GcmReceiver
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        // When another provider is active, every GCM intent is dropped here, including the ones
        // GcmReceiver would otherwise handle.
        if (!PushNotificationManager.getInstance().matchNotificationProvider(FCMNotificationProvider.class)) {
            return;
        }

        // Push and registration intents are consumed here; only other actions reach GcmReceiver.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            MShopGCMListenerOrchestrator.handlePush(context, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()) || "com.google.android.gms.iid.InstanceID".equals(intent.getAction())) {
            MShopGCMRegistrationOrchestrator.register(context);
        } else {
            super.onReceive(context, intent);
        }
    }
}
