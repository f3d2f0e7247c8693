/*
 * Dagger binding that builds PurchaseHistoryManagerImpl by constructor injection. attach must run
 * first: it asks the linker for the binding of each of the seven constructor dependencies, keyed
 * by fully qualified class name. getDependencies reports those seven to the graph. get pulls one
 * instance from each binding and passes them to the constructor in parameter order.
 */
package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PurchaseHistoryManagerImpl$$InjectAdapter extends Binding<PurchaseHistoryManagerImpl> implements
        Provider<PurchaseHistoryManagerImpl> {
    /**
     * Each field holds the linked binding for one constructor parameter and stays null until
     * attach runs, so get depends on attach having been called.
     */
    private Binding<IapConfig> config;
    private Binding<EntitlementManager> entitlements;
    private Binding<SubscriptionsManager> subs;
    private Binding<ConsumableManager> consumables;
    private Binding<TransactionStore> transactions;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IAPDataStore> dataStore;

    public PurchaseHistoryManagerImpl$$InjectAdapter() {
        // The first key is the one callers inject by and the second is the members-injection key.
        // false marks this binding as not a singleton, so each get builds a new instance.
        super("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl",
                "members/com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl", false,
                PurchaseHistoryManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        // PurchaseHistoryManagerImpl is passed as the requester of each key, and this adapter's
        // class loader is used to look the key up.
        config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        entitlements = (Binding<EntitlementManager>) linker.requestBinding("com.amazon.mas.client.iap.entitlement.EntitlementManager",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        subs = (Binding<SubscriptionsManager>) linker.requestBinding("com.amazon.mas.client.iap.subscription.SubscriptionsManager",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        consumables = (Binding<ConsumableManager>) linker.requestBinding("com.amazon.mas.client.iap.consumable.ConsumableManager",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        transactions = (Binding<TransactionStore>) linker.requestBinding("com.amazon.mas.client.iap.transaction.TransactionStore",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                PurchaseHistoryManagerImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only get-bindings are reported. injectMembersBindings stays empty because the class is
        // built entirely through its constructor and has no injected fields.
        getBindings.add(config);
        getBindings.add(entitlements);
        getBindings.add(subs);
        getBindings.add(consumables);
        getBindings.add(transactions);
        getBindings.add(deviceInspector);
        getBindings.add(dataStore);
    }

    @Override
    public PurchaseHistoryManagerImpl get() {
        // Each dependency is fetched from its binding on every call. Whether those instances are
        // shared depends on how each binding is scoped.
        PurchaseHistoryManagerImpl result = new PurchaseHistoryManagerImpl(config.get(), entitlements.get(),
                subs.get(), consumables.get(), transactions.get(), deviceInspector.get(), dataStore.get());
        return result;
    }

}
