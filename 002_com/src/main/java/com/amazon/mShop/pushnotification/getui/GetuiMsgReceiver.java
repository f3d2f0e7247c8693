/*
 * Forwards each received broadcast to GetuiIntentService, but only while the current marketplace
 * id equals one fixed value; otherwise the broadcast is ignored.
 */
package com.amazon.mShop.pushnotification.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;

public class GetuiMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String obfuscatedId = PhoneLibShopKitModule.getComponent().getLocalization().
                getCurrentMarketplace().getObfuscatedId();
        // Calling equals on the constant means a null id simply fails the check, so nothing is
        // started.
        if ("AAHKV2X7AFYLW".equals(obfuscatedId)) {
            // The copy keeps the incoming action and extras; setClass then turns it into an
            // explicit intent for the service.
            Intent intentService = new Intent(intent);
            intentService.setClass(context, GetuiIntentService.class);
            context.getApplicationContext().startService(intentService);
        }
    }
}
