/*
 * Supplies CheckForUpdateAction instances to Dagger's object graph through constructor injection.
 * attach resolves bindings for the four constructor arguments: context, update-check client,
 * broadcast manager and account summary provider. getDependencies reports those bindings for
 * linking, and get constructs a new action from their current values. The fields stay null until
 * attach has run, so get depends on the linker calling attach first.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<CheckForUpdateAction>} implementation
 * which satisfies Dagger's requirements for instantiating instances of
 * {@link CheckForUpdateAction}.
 * 
 */
public final class CheckForUpdateAction$$InjectAdapter extends Binding<CheckForUpdateAction>
implements
Provider<CheckForUpdateAction> {
    private Binding<Context> context;
    private Binding<CheckForUpdateClient> client;
    private Binding<BroadcastManager> broadcastManager;
    private Binding<AccountSummaryProvider> accountSummaryProvider;

    /**
     * The false flag makes the binding non-singleton, so each get call yields a separate
     * CheckForUpdateAction rather than a shared one.
     */
    public CheckForUpdateAction$$InjectAdapter() {
        super ("com.amazon.mas.client.selfupdate.action.CheckForUpdateAction", "members/com.amazon.mas.client.selfupdate.action.CheckForUpdateAction",
                false, CheckForUpdateAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        // Every lookup passes the action class as the requiring object and this adapter's class
        // loader, so resolution failures are attributed to CheckForUpdateAction.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", CheckForUpdateAction.class, getClass().getClassLoader());
        client = (Binding<CheckForUpdateClient>) linker.requestBinding("com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", CheckForUpdateAction.class,
                getClass().getClassLoader());
        broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", CheckForUpdateAction.class,
                getClass().getClassLoader());
        accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", CheckForUpdateAction.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // All four bindings go into getBindings; nothing is added to injectMembersBindings because
        // no field injection is needed.
        getBindings.add(context);
        getBindings.add(client);
        getBindings.add(broadcastManager);
        getBindings.add(accountSummaryProvider);
    }

    @Override
    public CheckForUpdateAction get() {
        // Arguments are passed in the constructor's declared order: context, client, broadcast
        // manager, then account summary provider.
        final CheckForUpdateAction result =
                new CheckForUpdateAction(context.get(), client.get(), broadcastManager.get(), accountSummaryProvider.get());
        return result;
    }
}
