/*
 * Dagger 1 binding that builds AppManagerPurchaseDelegate. attach must run before get or
 * injectMembers. It resolves the three constructor dependencies and a members binding for
 * AbstractAppManagerAppInfoDelegate. get creates the delegate through its @Inject constructor with
 * the account, device-service and broadcast instances. It then hands the delegate to the supertype
 * binding so that fields injected in the abstract parent are filled too. getDependencies reports
 * the constructor bindings and the members binding in separate sets so the linker can check both.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppManagerPurchaseDelegate}'s members.
 */
public final class AppManagerPurchaseDelegate$$InjectAdapter
        extends
        Binding<AppManagerPurchaseDelegate>
        implements
        MembersInjector<AppManagerPurchaseDelegate>,
        Provider<AppManagerPurchaseDelegate> {

    private Binding<AccountSummaryProvider> accountProvider;
    private Binding<MasDsClient> masDsClient;
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<AbstractAppManagerAppInfoDelegate> supertype;

    public AppManagerPurchaseDelegate$$InjectAdapter() {
        // The provide key and members key identify this binding to the linker. false marks it
        // non-singleton, so each get call builds a new delegate.
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate",
                false, AppManagerPurchaseDelegate.class);
    }

    @Override
    public void attach(Linker linker) {
        accountProvider = (Binding<AccountSummaryProvider>) linker
                .requestBinding(
                        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                        AppManagerPurchaseDelegate.class,
                        getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker
                .requestBinding(
                        "com.amazon.mas.client.deviceservice.MasDsClient",
                        AppManagerPurchaseDelegate.class,
                        getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker
                .requestBinding(
                        "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                        AppManagerPurchaseDelegate.class,
                        getClass().getClassLoader());
        // Requested as a members binding. The trailing false and true flags let the parent class
        // have no @Inject members without a link error.
        supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker
                .requestBinding(
                        "members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate",
                        AppManagerPurchaseDelegate.class,
                        getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        getBindings.add(accountProvider);
        getBindings.add(masDsClient);
        getBindings.add(secureBroadcastManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AppManagerPurchaseDelegate get() {
        // The constructor arguments come from the bindings set in attach; if attach has not run,
        // these fields are still null.
        AppManagerPurchaseDelegate result = new AppManagerPurchaseDelegate(
                accountProvider.get(), masDsClient.get(), secureBroadcastManager.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppManagerPurchaseDelegate object) {
        supertype.injectMembers(object);
    }

}
