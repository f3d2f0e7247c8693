/*
 * Dagger binding that creates FullLockerSyncer through its injected two-argument constructor,
 * after attach has resolved both dependencies.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used by Dependency Injection to properly inject objects into {@link FullLockerSyncer}.
 * This adapter provides the injected constructor used during object creation.
 * 
 */
public final class FullLockerSyncer$$InjectAdapter extends Binding<FullLockerSyncer> implements Provider<FullLockerSyncer> {
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<MasDsClient> masDsClient;

    public FullLockerSyncer$$InjectAdapter() {
        super("com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", "members/com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", false, FullLockerSyncer.class);
    }

    @Override
    public void attach(Linker linker) {
        // Both requests use the plain type keys, so any binding that provides these types
        // satisfies the constructor.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", FullLockerSyncer.class, getClass().getClassLoader());
        masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", FullLockerSyncer.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into getBindings, not injectMembersBindings, because they are constructor
        // arguments and not fields.
        getBindings.add(secureBroadcastManager);
        getBindings.add(masDsClient);
    }

    @Override
    public FullLockerSyncer get() {
        // Each get call builds a new syncer, and the arguments follow the constructor order:
        // broadcast manager first, then the device service client.
        FullLockerSyncer result = new FullLockerSyncer(secureBroadcastManager.get(), masDsClient.get());
        return result;
    }
}
