/*
 * Supplies FetchUpdateAction instances to Dagger's object graph through constructor injection.
 * attach resolves bindings for context, update-check client, state manager and broadcast manager.
 * getDependencies reports those four bindings for linking, and get constructs a new action from
 * their current values in constructor order. The fields are only set by attach, so the linker must
 * call attach before get.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<FetchUpdateAction>} implementation which
 * satisfies Dagger's requirements for instantiating instances of
 * {@link FetchUpdateAction}.
 * 
 */
public final class FetchUpdateAction$$InjectAdapter extends Binding<FetchUpdateAction>
implements
Provider<FetchUpdateAction> {
    private Binding<Context> context;
    private Binding<CheckForUpdateClient> client;
    private Binding<UpdateStateManager> stateManager;
    private Binding<BroadcastManager> broadcastManager;

    /**
     * The false argument declares the binding non-singleton, so each call to get returns a new
     * FetchUpdateAction.
     */
    public FetchUpdateAction$$InjectAdapter() {
        super ("com.amazon.mas.client.selfupdate.action.FetchUpdateAction", "members/com.amazon.mas.client.selfupdate.action.FetchUpdateAction",
                false, FetchUpdateAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        // All four requests pass FetchUpdateAction.class as the requiring object and the adapter's
        // class loader for key resolution.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FetchUpdateAction.class, getClass().getClassLoader());
        client = (Binding<CheckForUpdateClient>) linker.requestBinding("com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", FetchUpdateAction.class, getClass()
                .getClassLoader());
        stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", FetchUpdateAction.class,
                getClass().getClassLoader());
        broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", FetchUpdateAction.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Every dependency arrives through the constructor, so all four go into getBindings and
        // none into injectMembersBindings.
        getBindings.add(context);
        getBindings.add(client);
        getBindings.add(stateManager);
        getBindings.add(broadcastManager);
    }

    @Override
    public FetchUpdateAction get() {
        // Argument order must match the constructor: context, client, state manager, broadcast
        // manager.
        final FetchUpdateAction result =
                new FetchUpdateAction(context.get(), client.get(), stateManager.get(), broadcastManager.get());
        return result;
    }
}
