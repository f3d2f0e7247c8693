/*
 * Dagger 1 binding that builds AppManagerSafeModeAppDownloadDelegate. attach resolves the account
 * summary provider and device-service client for the constructor, plus a members binding for
 * AbstractAppManagerAppInfoDelegate. It must run before get or injectMembers. get constructs the
 * delegate and then lets the supertype binding inject the parent's members.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppManagerSafeModeAppDownloadDelegate}'s members.
 */
public final class AppManagerSafeModeAppDownloadDelegate$$InjectAdapter
        extends
        Binding<AppManagerSafeModeAppDownloadDelegate>
        implements
        MembersInjector<AppManagerSafeModeAppDownloadDelegate>,
        Provider<AppManagerSafeModeAppDownloadDelegate> {

    private Binding<AccountSummaryProvider> accountProvider;
    private Binding<MasDsClient> masDsClient;
    private Binding<AbstractAppManagerAppInfoDelegate> supertype;

    public AppManagerSafeModeAppDownloadDelegate$$InjectAdapter() {
        // Non-singleton binding: each get call builds a new delegate.
        super(
                "com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate",
                "members/com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate",
                false, AppManagerSafeModeAppDownloadDelegate.class);
    }

    @Override
    public void attach(Linker linker) {
        accountProvider = (Binding<AccountSummaryProvider>) linker
                .requestBinding(
                        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                        AppManagerSafeModeAppDownloadDelegate.class,
                        getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker
                .requestBinding(
                        "com.amazon.mas.client.deviceservice.MasDsClient",
                        AppManagerSafeModeAppDownloadDelegate.class,
                        getClass().getClassLoader());
        // The trailing flags let the parent class have no @Inject members without a link error.
        supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker
                .requestBinding(
                        "members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate",
                        AppManagerSafeModeAppDownloadDelegate.class,
                        getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // Constructor bindings and the members binding go in separate sets, matching the two steps
        // done in get.
        getBindings.add(accountProvider);
        getBindings.add(masDsClient);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AppManagerSafeModeAppDownloadDelegate get() {
        AppManagerSafeModeAppDownloadDelegate result = new AppManagerSafeModeAppDownloadDelegate(
                accountProvider.get(), masDsClient.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppManagerSafeModeAppDownloadDelegate object) {
        // Only the parent's members are injected; this class declares no injected fields of its
        // own.
        supertype.injectMembers(object);
    }

}
