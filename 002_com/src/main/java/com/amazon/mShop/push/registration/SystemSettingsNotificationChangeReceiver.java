/*
 * Reacts to a broadcast about a change in the notification setting by logging one metric event,
 * sending the current OS notification state through a handler built from the received context,
 * then logging a second metric event.
 */
package com.amazon.mShop.push.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.notifications.spear.LoggingUtils;

/**
 * Receive a broadcast when notication permission is changed
 */
public class SystemSettingsNotificationChangeReceiver extends BroadcastReceiver{

    private static final String TAG = SystemSettingsNotificationChangeReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"Updated OS Notification State due to OS settings change");
        // The event name appends the simple class name, giving
        // "PNPAppStateChanged.SystemSettingsNotificationChangeReceiver".
        LoggingUtils.getInstance().logPmetEvent("push", String.format("PNPAppStateChanged.%s", TAG));
        OptOutTrackingHandler.createWithContext(context).fetchAndSendOSNotificationStateToPFE();
        // Logged only after the send call returns without throwing.
        LoggingUtils.getInstance().logPmetEvent("push", String.format("PNPAppStateUpdated.%s", TAG));
    }
}
