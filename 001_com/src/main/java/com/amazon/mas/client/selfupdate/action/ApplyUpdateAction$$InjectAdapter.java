/*
 * Supplies ApplyUpdateAction instances to Dagger's object graph through constructor injection. The
 * linker first calls attach to resolve bindings for the context, state manager and broadcast
 * manager. getDependencies then reports those bindings so the graph can link them. get builds each
 * action from their current values, and it relies on attach having run, since the fields stay null
 * until then.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<ApplyUpdateAction>} implementation which satisfies
 * Dagger's requirements for instantiating instances of {@link ApplyUpdateAction}.
 * 
 */
public final class ApplyUpdateAction$$InjectAdapter extends Binding<ApplyUpdateAction>
implements
Provider<ApplyUpdateAction> {
    private Binding<Context> context;
    private Binding<UpdateStateManager> stateManager;
    private Binding<BroadcastManager> broadcastManager;

    /**
     * The keys name the class for provision and for members injection, and the false flag marks
     * the binding as non-singleton, so every get call constructs a fresh action.
     */
    public ApplyUpdateAction$$InjectAdapter() {
        super ("com.amazon.mas.client.selfupdate.action.ApplyUpdateAction", "members/com.amazon.mas.client.selfupdate.action.ApplyUpdateAction",
                false, ApplyUpdateAction.class);
    }

    @Override
    public void attach(final Linker linker) {
        // Each request names the action class as the requirer and uses this adapter's class loader
        // to resolve the key.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplyUpdateAction.class, getClass().getClassLoader());
        stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", ApplyUpdateAction.class,
                getClass().getClassLoader());
        broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", ApplyUpdateAction.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Only getBindings is filled; injectMembersBindings is left untouched because the action
        // receives all three dependencies through its constructor.
        getBindings.add(context);
        getBindings.add(stateManager);
        getBindings.add(broadcastManager);
    }

    @Override
    public ApplyUpdateAction get() {
        final ApplyUpdateAction result =
                new ApplyUpdateAction(context.get(), stateManager.get(), broadcastManager.get());
        return result;
    }
}
