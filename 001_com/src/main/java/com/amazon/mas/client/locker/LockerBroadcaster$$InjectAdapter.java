/*
 * Dagger members-injection binding for LockerBroadcaster that fills its secureBroadcastManager
 * field. The linker calls attach to resolve the SecureBroadcastManager binding by its key, and
 * getDependencies reports that binding. injectMembers then copies the binding's value into the
 * field, so attach must run before injectMembers.
 */
package com.amazon.mas.client.locker;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LockerBroadcaster$$InjectAdapter extends Binding<LockerBroadcaster>
        implements MembersInjector<LockerBroadcaster> {
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public LockerBroadcaster$$InjectAdapter() {
        // The null provides key together with the members key marks this as a members-only
        // binding; false means it is not a singleton.
        super(null, "members/com.amazon.mas.client.locker.LockerBroadcaster", false, LockerBroadcaster.class);
    }

    @Override
    public void attach(final Linker linker) {
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding(
                "com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
                LockerBroadcaster.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(secureBroadcastManager);
    }

    @Override
    public void injectMembers(final LockerBroadcaster object) {
        object.secureBroadcastManager = secureBroadcastManager.get();
    }
}
