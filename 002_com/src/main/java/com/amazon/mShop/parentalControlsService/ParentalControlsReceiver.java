/*
 * One-shot broadcast receiver that turns a restrictions-permission response into a purchase
 * decision on the callback it was built with. On the first broadcast it unregisters itself, reads
 * the result code from the response bundle and calls either the allowed or the not-allowed
 * callback.
 */
package com.amazon.mShop.parentalControlsService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Build;
import android.os.PersistableBundle;

import com.amazon.mShop.parentalControlsServiceApi.PurchaseCallback;

import javax.annotation.Nonnull;

public class ParentalControlsReceiver extends BroadcastReceiver {

    private final PurchaseCallback mCallback;

    public ParentalControlsReceiver(@Nonnull PurchaseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent result) {
        // unregister self
        context.unregisterReceiver(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Restricted profiles not supported, no-op
            return;
        }

        final PersistableBundle extras =
                result.getParcelableExtra(RestrictionsManager.EXTRA_RESPONSE_BUNDLE);
        // Defaulting to RESULT_DENIED means a bundle without a result key counts as a denial.
        final int allow = extras.getInt(RestrictionsManager.RESPONSE_KEY_RESULT, RestrictionsManager.RESULT_DENIED);

        if (allow == RestrictionsManager.RESULT_APPROVED) {
            // allow the purchase
            mCallback.onPurchaseBlockedAndAllowed();
        } else {
            // deny the purchase (either explicitly or due to an error)
            mCallback.onPurchaseBlockedAndNotAllowed();
        }
    }
}
