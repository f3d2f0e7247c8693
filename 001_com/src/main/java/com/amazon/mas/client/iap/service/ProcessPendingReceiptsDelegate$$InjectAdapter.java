/*
 * Injects the three @Inject fields of ProcessPendingReceiptsDelegate, which that delegate requests
 * from its own constructor. attach looks up each binding by its type's class name, getDependencies
 * reports all three as member-injection dependencies, and injectMembers copies each binding's
 * value into the delegate's package-private fields. attach must run before injectMembers, or the
 * binding fields are still null.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ProcessPendingReceiptsDelegate>}
 * implementation with the ability to inject members of
 * {@link ProcessPendingReceiptsDelegate}
 */
public final class ProcessPendingReceiptsDelegate$$InjectAdapter
        extends
        Binding<ProcessPendingReceiptsDelegate> implements
        MembersInjector<ProcessPendingReceiptsDelegate> {

    private Binding<PurchaseHistoryManager> purchaseHistoryManager;
    private Binding<AccountSummaryProvider> accountSummaryProvider;
    private Binding<IAPDataStore> dataStore;

    /**
     * The provide key is null, so this binding can only fill fields of an existing delegate and
     * cannot construct one. Construction needs a Context and an Intent, which the graph cannot
     * supply.
     */
    public ProcessPendingReceiptsDelegate$$InjectAdapter() {
        super(null, "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate", false, ProcessPendingReceiptsDelegate.class);
    }

    /**
     * Used internally by Dagger to fetch and wire all of the
     * dependencies required by this Binding.
     * 
     * @param linker
     *            the linker used to lookup our dependencies
     */
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names; each must match the key its type is bound under, or
        // linking fails.
        purchaseHistoryManager = (Binding<PurchaseHistoryManager>) linker.requestBinding("com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager",
                ProcessPendingReceiptsDelegate.class, getClass()
                        .getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider",
                ProcessPendingReceiptsDelegate.class, getClass()
                        .getClassLoader());
        dataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore",
                ProcessPendingReceiptsDelegate.class, getClass()
                        .getClassLoader());
    }

    /**
     * Used internally by Dagger to register all of the dependencies of
     * this Binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // All three go into injectMembersBindings because they fill fields, not constructor
        // arguments.
        injectMembersBindings.add(purchaseHistoryManager);
        injectMembersBindings.add(accountSummaryProvider);
        injectMembersBindings.add(dataStore);
    }

    @Override
    public void injectMembers(ProcessPendingReceiptsDelegate object) {
        // Each get() returns whatever its binding yields, either a shared instance or a new one,
        // depending on how the type is bound.
        object.purchaseHistoryManager = purchaseHistoryManager
                .get();
        object.accountSummaryProvider = accountSummaryProvider.get();
        object.dataStore = dataStore.get();
    }

}
