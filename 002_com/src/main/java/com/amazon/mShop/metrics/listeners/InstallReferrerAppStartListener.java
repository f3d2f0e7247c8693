package com.amazon.mShop.metrics.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the referrer that the store broadcasts once after the app's install, for the next AppStart event
 * ({@link AppStartListener} reads and removes it).
 */
public class InstallReferrerAppStartListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        context.getSharedPreferences("MobileGrowthMetricsDataStore", Context.MODE_PRIVATE).edit()
                .putString("installReferrer", intent.getStringExtra("referrer")).apply();
    }
}
