/*
 * Broadcast receiver that passes purchase status broadcasts for a single request to the fragment
 * given at construction. An intent whose requestId extra differs from the stored one, or has no
 * such extra, is only logged at debug level. A matching intent is routed by its action to the
 * processing, succeeded or failed callback, and an unknown action is logged as a warning.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

class PurchaseObserver extends BroadcastReceiver {
    private static final Logger LOG = IapLogger.getLogger(PurchaseObserver.class);

    private final String requestId;
    private final AbstractPurchaseFragment fragment;

    PurchaseObserver(String requestId, AbstractPurchaseFragment fragment) {
        this.requestId = requestId;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // requestId is dereferenced here, so it must not be null.
        if (requestId.equals(intent.getStringExtra("com.amazon.mas.client.iap.service.requestId"))) {
            if ("com.amazon.mas.client.iap.service.purchaseProcessing".equals(intent.getAction())) {
                fragment.onPurchaseProcessing(intent);
            } else if ("com.amazon.mas.client.iap.service.purchaseSucceeded".equals(intent.getAction())) {
                fragment.onPurchaseSucceeded(intent);
            } else if ("com.amazon.mas.client.iap.service.purchaseFailed".equals(intent.getAction())) {
                fragment.onPurchaseFailed(intent);
            } else {
                LOG.w("Received unknown action: " + intent.getAction());
            }
        } else {
            LOG.d("Ignoring intent for another purchase: " + intent.getAction());
        }
    }
}
