package com.amazon.mShop.deferredDeeplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.util.DebugUtil;

/**
 * Hands the install referrer of the app's installation to the deferred deep link handler.
 */
public class DeferredDeepLinkInstallReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = DeferredDeepLinkInstallReferrerReceiver.class.getSimpleName();

    /** The extra of the install referrer broadcast that holds the referrer. */
    static final String REFERRER = "referrer";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            DeferredDeepLinkHandler.getInstance().onDeferredDeepLinkReferrer(intent.getStringExtra(REFERRER));
        } catch (IllegalArgumentException e) {
            DebugUtil.Log.d(TAG, "No deferred deep link: " + e.getMessage());
        }
    }
}
