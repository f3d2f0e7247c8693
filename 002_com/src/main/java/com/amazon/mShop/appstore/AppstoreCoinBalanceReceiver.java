/*
 * Takes the coin balance string extra from the broadcast, which may be null, and passes it with
 * the context to AppstoreUtils.setAppstoreCoinsCount.
 */
package com.amazon.mShop.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppstoreCoinBalanceReceiver extends BroadcastReceiver {
	private final String COINS_BALANCE = "coinValue";
    @Override
    public void onReceive(Context context, Intent intent) {
        String coins = intent.getStringExtra(COINS_BALANCE);

        AppstoreUtils.setAppstoreCoinsCount(coins, context);
    }
}
