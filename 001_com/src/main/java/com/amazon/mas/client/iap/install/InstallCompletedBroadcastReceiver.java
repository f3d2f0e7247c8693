package com.amazon.mas.client.iap.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

/**
 * When an app's install completes, clears the app's purchase-history checkpoints for the signed-in customer,
 * so that the app's first purchase sync asks the IAP service instead of waiting out the sync interval.
 */
public class InstallCompletedBroadcastReceiver extends BroadcastReceiver {

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    PurchaseHistoryManager purchaseHistoryManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        if (!"com.amazon.mas.client.install.INSTALL_COMPLETED".equals(intent.getAction()) || asin == null) {
            return;
        }
        DaggerAndroid.inject(this);
        if (accountSummaryProvider.isAccountReady(null)) {
            purchaseHistoryManager.clearCheckpointTime(accountSummaryProvider.getAccountSummary().getAmznCustomerId(),
                    new ProductIdentifier(asin, intent.getStringExtra(PurchaseRequest.EXTRA_VERSION)));
        }
    }
}
