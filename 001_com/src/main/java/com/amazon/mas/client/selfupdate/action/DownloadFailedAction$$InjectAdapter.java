/*
 * Supplies DownloadFailedAction instances to Dagger's object graph through constructor injection.
 * attach resolves the state manager and broadcast manager bindings, getDependencies reports them
 * for linking, and get constructs a new action from their current values. get relies on attach
 * having populated the fields first.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DownloadFailedAction>} implementation which
 * satisfies Dagger's requirements for instantiating instances of
 * {@link DownloadFailedAction}.
 * 
 */
public final class DownloadFailedAction$$InjectAdapter extends Binding<DownloadFailedAction>
implements
Provider<DownloadFailedAction> {
    private Binding<UpdateStateManager> stateManager;
    private Binding<BroadcastManager> broadcastManager;

    /**
     * The false flag keeps the binding non-singleton, so every provision constructs a distinct
     * DownloadFailedAction.
     */
    public DownloadFailedAction$$InjectAdapter() {
        super ("com.amazon.mas.client.selfupdate.action.DownloadFailedAction", "members/com.amazon.mas.client.selfupdate.action.DownloadFailedAction",
                false, DownloadFailedAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        // Lookups name the action class as the requirer and use this adapter's class loader.
        stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", DownloadFailedAction.class,
                getClass().getClassLoader());
        broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", DownloadFailedAction.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Both bindings are constructor dependencies, so injectMembersBindings is left empty.
        getBindings.add(stateManager);
        getBindings.add(broadcastManager);
    }

    @Override
    public DownloadFailedAction get() {
        final DownloadFailedAction result =
                new DownloadFailedAction(stateManager.get(), broadcastManager.get());
        return result;
    }
}
