/*
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is ignored.
 */
package com.amazon.mShop.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MShopClearNotificationReceiver extends BroadcastReceiver {

     @Override
     public void onReceive(final Context context, final Intent intent) {
     }
}
