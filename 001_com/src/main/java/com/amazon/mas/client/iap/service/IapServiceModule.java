/*
 * Dagger module that lists the IAP service classes it may inject and supplies one PurchaseTracker
 * built from the application Context. Marked incomplete, it relies on ContextModule and other
 * modules for the remaining bindings.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.persistence.PersistentData;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, includes = { ContextModule.class }, injects = { ClearCheckpointDelegate.class,
        ProcessPendingReceiptsDelegate.class, IapService.class, IapServiceHandler.class, PersistentData.class,
        PersistenceTable.class, ProcessPendingReceiptsDelegate.class, PurchaseConsumableDelegate.class,
        PurchaseEntitlementDelegate.class, PurchaseSubscriptionDelegate.class, SyncPurchasesDelegate.class,
        SyncReceiptsDelegate.class })
public class IapServiceModule {

    // @Singleton makes the graph build the tracker once, so all its users share one instance.
    @Provides
    @Singleton
    public PurchaseTracker providePurchaseTracker(Context context) {
        return new PurchaseTracker(context);
    }

}
