package com.amazon.mas.client.locker.service.lockersync.syncer;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * This class is used by Dependency Injection to properly inject objects into {@link IncrementalLockerSyncer}.
 * This adapter provides the default constructor used during object creation.
 * 
 */
public final class IncrementalLockerSyncer$$InjectAdapter extends Binding<IncrementalLockerSyncer> implements Provider<IncrementalLockerSyncer> {

    public IncrementalLockerSyncer$$InjectAdapter() {
        // The key names this class. false: not a singleton, so each get() returns a new instance.
        super("com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", "members/com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", false, IncrementalLockerSyncer.class);
    }

    @Override
    public IncrementalLockerSyncer get() {
        // There are no dependencies, so nothing is attached.
        IncrementalLockerSyncer result = new IncrementalLockerSyncer();
        return result;
    }
}
