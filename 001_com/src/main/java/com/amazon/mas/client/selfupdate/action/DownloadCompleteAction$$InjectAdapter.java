/*
 * Supplies DownloadCompleteAction instances to Dagger's object graph through constructor
 * injection. attach resolves bindings for the state manager and the broadcast manager,
 * getDependencies reports both for linking, and get creates a new action from their current
 * values. The binding fields are null until attach runs, so get must follow it.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DownloadCompleteAction>} implementation
 * which satisfies Dagger's requirements for instantiating instances of
 * {@link DownloadCompleteAction}.
 * 
 */
public final class DownloadCompleteAction$$InjectAdapter extends Binding<DownloadCompleteAction>
implements
Provider<DownloadCompleteAction> {
    private Binding<UpdateStateManager> stateManager;
    private Binding<BroadcastManager> broadcastManager;

    /**
     * Because the third argument is false, the binding is non-singleton and each get builds a new
     * action.
     */
    public DownloadCompleteAction$$InjectAdapter() {
        super ("com.amazon.mas.client.selfupdate.action.DownloadCompleteAction", "members/com.amazon.mas.client.selfupdate.action.DownloadCompleteAction",
                false, DownloadCompleteAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        // Both lookups use the action class as the requirer and the adapter's own class loader.
        stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", DownloadCompleteAction.class,
                getClass().getClassLoader());
        broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", DownloadCompleteAction.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Only getBindings receives entries, since the action takes both dependencies as
        // constructor arguments.
        getBindings.add(stateManager);
        getBindings.add(broadcastManager);
    }

    @Override
    public DownloadCompleteAction get() {
        final DownloadCompleteAction result =
                new DownloadCompleteAction(stateManager.get(), broadcastManager.get());
        return result;
    }
}
