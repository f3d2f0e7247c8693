package com.amazon.mShop.installReferrer.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler;

/**
 * Hands the referrer that the store broadcasts once after the app's install to the language of preference
 * referral feature, which keeps the language and tracking id that a campaign's link carried.
 */
public class InstallReferrerLOPListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ShopKitProvider.getService(MShopLOPReferralHandler.class).listenBroadcast(intent.getStringExtra("referrer"));
    }
}
