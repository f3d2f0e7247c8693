/*
 * Broadcast receiver that ignores every intent it gets, since onReceive has an empty body.
 */
package com.amazon.mShop.pushnotification.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemSettingsNotificationChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
