/*
 * Lets Dagger build LockerSyncSecondaryAccountDelegate through its constructor. attach asks the
 * linker for a binding for each of the four constructor dependencies. getDependencies reports
 * those bindings so the graph can link and check them. get resolves each binding and passes the
 * results to the constructor. attach must run before get, because the binding fields stay null
 * until then.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LockerSyncSecondaryAccountDelegate$$InjectAdapter extends Binding<LockerSyncSecondaryAccountDelegate> implements Provider<LockerSyncSecondaryAccountDelegate> {
    /**
     * One binding per constructor argument, all assigned in attach.
     */
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<LockerSharedPreferences> lockerSharedPrefs;
    private Binding<LockerSyncConfig> config;
    private Binding<LockerSyncer> lockerSyncer;

    public LockerSyncSecondaryAccountDelegate$$InjectAdapter() {
        super("com.amazon.mas.client.locker.service.lockersync.LockerSyncSecondaryAccountDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncSecondaryAccountDelegate", false, LockerSyncSecondaryAccountDelegate.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each dependency is requested by its fully qualified type name. The delegate class is
        // passed as the requiring type, and this adapter's class loader is used to load the
        // dependency.
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncSecondaryAccountDelegate.class, getClass().getClassLoader());
        lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", LockerSyncSecondaryAccountDelegate.class, getClass().getClassLoader());
        config = (Binding<LockerSyncConfig>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", LockerSyncSecondaryAccountDelegate.class, getClass().getClassLoader());
        lockerSyncer = (Binding<LockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", LockerSyncSecondaryAccountDelegate.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(secureBroadcastManager);
        getBindings.add(lockerSharedPrefs);
        getBindings.add(config);
        getBindings.add(lockerSyncer);
    }

    @Override
    public LockerSyncSecondaryAccountDelegate get() {
        // Arguments follow the constructor's parameter order: broadcast manager, shared
        // preferences, config, syncer. That differs from the order of the fields above. Since the
        // binding is not a singleton, each call creates a new delegate.
        LockerSyncSecondaryAccountDelegate result = new LockerSyncSecondaryAccountDelegate(secureBroadcastManager.get(), lockerSharedPrefs.get(), config.get(), lockerSyncer.get());
        return result;
    }
}
