/*
 * Builds a new Runnable for each service action. Each purchase kind has two forms: one taking an
 * intent, for a fresh request, and one taking PersistentData, for resuming a workflow stored
 * before a restart. Both forms pass the injected Context and the single PurchaseTracker. The sync,
 * pending-receipt and checkpoint delegates get only the intent.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.iap.persistence.PersistentData;

import javax.inject.Inject;

/**
 * Builds the delegate that runs one service action, from its intent or from a purchase workflow
 * stored before a restart. Every purchase delegate shares the one PurchaseTracker.
 */
class IapDelegateFactory {
    private final Context context;
    /**
     * Held once and handed to every purchase delegate, so all of them work with the same tracker
     * instance.
     */
    private final PurchaseTracker purchaseTracker;

    @Inject
    IapDelegateFactory(final Context context, final PurchaseTracker purchaseTracker) {
        this.context = context;
        this.purchaseTracker = purchaseTracker;
    }

    /**
     * Each call builds a fresh delegate and nothing is cached, so handling the same intent or
     * stored data twice yields two separate delegates.
     */
    Runnable createProcessPendingReceiptsDelegate(final Intent intent) {
        return new ProcessPendingReceiptsDelegate(context, intent);
    }

    Runnable createPurchaseConsumableDelegate(final Intent intent) {
        return new PurchaseConsumableDelegate(context, intent, purchaseTracker);
    }

    Runnable createPurchaseConsumableDelegate(final PersistentData persistentData) {
        return new PurchaseConsumableDelegate(context, persistentData, purchaseTracker);
    }

    Runnable createPurchaseEntitlementDelegate(final Intent intent) {
        return new PurchaseEntitlementDelegate(context, intent, purchaseTracker);
    }

    Runnable createPurchaseEntitlementDelegate(final PersistentData persistentData) {
        return new PurchaseEntitlementDelegate(context, persistentData, purchaseTracker);
    }

    Runnable createPurchaseSubscriptionDelegate(final Intent intent) {
        return new PurchaseSubscriptionDelegate(context, intent, purchaseTracker);
    }

    Runnable createPurchaseSubscriptionDelegate(final PersistentData persistentData) {
        return new PurchaseSubscriptionDelegate(context, persistentData, purchaseTracker);
    }

    Runnable createSyncReceiptsDelegate(final Intent intent) {
        return new SyncReceiptsDelegate(intent);
    }

    Runnable createSyncPurchasesDelegate(final Intent intent) {
        return new SyncPurchasesDelegate(intent);
    }

    /**
     * ClearCheckpointDelegate takes neither context nor tracker; it injects its account and data
     * store dependencies itself.
     */
    Runnable createClearCheckpointDelegate(final Intent intent) {
        return new ClearCheckpointDelegate(intent);
    }
}
