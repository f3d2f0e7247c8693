package com.amazon.mShop.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.util.ActivityUtils;

/**
 * Receiver for recently viewed items broadcasts.
 */

public class RecentlyViewedItemsReceiver extends BroadcastReceiver {
    /*
     * Intent extra key holding the ASIN of the viewed item.
     */
    private final String ASIN_EXTRA = "asin";

    @Override
    public void onReceive(final Context context, final android.content.Intent intent) {
        String asin = intent.getStringExtra(ASIN_EXTRA);
        // Broadcasts without an asin extra are ignored and nothing is logged.
        if (asin != null) {
            ActivityUtils.logViewHistory(context, asin);
        }
    }
}
