/*
 * Dagger 1 binding that builds AppManagerRemoveEntitlementDelegate from an account summary
 * provider and a secure broadcast manager. attach resolves both bindings and must run before get,
 * which passes their instances to the @Inject constructor. There is no members binding, so nothing
 * is injected after construction and no members bindings are reported.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppManagerRemoveEntitlementDelegate}'s members.
 */
public final class AppManagerRemoveEntitlementDelegate$$InjectAdapter
        extends
        Binding<AppManagerRemoveEntitlementDelegate>
        implements
        Provider<AppManagerRemoveEntitlementDelegate> {

    private Binding<AccountSummaryProvider> accountProvider;
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public AppManagerRemoveEntitlementDelegate$$InjectAdapter() {
        // false marks the binding non-singleton, so each get returns a new delegate with its own
        // notification list.
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate",
                false, AppManagerRemoveEntitlementDelegate.class);
    }

    @Override
    public void attach(Linker linker) {
        accountProvider = (Binding<AccountSummaryProvider>) linker
                .requestBinding(
                        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                        AppManagerRemoveEntitlementDelegate.class,
                        getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker
                .requestBinding(
                        "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                        AppManagerRemoveEntitlementDelegate.class,
                        getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are reported; the injectMembersBindings set is left
        // untouched.
        getBindings.add(accountProvider);
        getBindings.add(secureBroadcastManager);
    }

    @Override
    public AppManagerRemoveEntitlementDelegate get() {
        AppManagerRemoveEntitlementDelegate result = new AppManagerRemoveEntitlementDelegate(
                accountProvider.get(), secureBroadcastManager.get());
        return result;
    }

}
