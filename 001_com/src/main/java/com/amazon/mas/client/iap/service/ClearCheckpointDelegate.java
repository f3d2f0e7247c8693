package com.amazon.mas.client.iap.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;

import javax.inject.Inject;

/**
 * Deletes the stored sync checkpoints of the current customer and preferred marketplace, so the
 * next sync fetches every purchase again.
 */
public class ClearCheckpointDelegate implements Runnable {
    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject IAPDataStore iapDataStore;

    public ClearCheckpointDelegate(final Intent intent) {
        DaggerAndroid.inject(this);
    }

    @Override
    public void run() {
        final AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        iapDataStore.deleteCheckpoints(accountSummary.getAmznCustomerId(), accountSummary.getPreferredMarketplace());
    }
}
