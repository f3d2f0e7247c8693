/*
 * Dagger binding that builds LockerSyncService and fills its four injected fields, each a lazy
 * handle to one delegate. attach must run before getDependencies, get or injectMembers, because it
 * is what resolves every binding field; until then they are null. get creates the service with its
 * no-argument constructor and then runs injectMembers, which assigns the four delegate handles and
 * then hands the same object to the WifiLockIntentService members binding. All dependencies are
 * reported as members-injection dependencies, since the service is built with no constructor
 * arguments.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.android.service.WifiLockIntentService;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used by Dependency Injection to properly inject objects into LockerSyncService.
 *
 */
public final class LockerSyncService$$InjectAdapter extends Binding<LockerSyncService> implements MembersInjector<LockerSyncService>, Provider<LockerSyncService> {
    /**
     * Each of these four bindings yields a dagger.Lazy wrapper, so the delegate itself is only
     * created when the service calls get on the wrapper.
     */
    private Binding<Lazy<LockerSyncAllAccountsDelegate>> lockerSyncAllAccountsDelegateLazy;
    private Binding<Lazy<LockerSyncSecondaryAccountDelegate>> lockerSyncSecondaryAccountDelegateLazy;
    private Binding<Lazy<LockerSyncDecisionDelegate>> lockerSyncDecisionDelegateLazy;
    private Binding<Lazy<LockerSyncNetworkListenerEnabledSettingDelegate>> lockerSyncNetworkListenerEnabledSettingDelegateLazy;
    /**
     * Binding for the members of the superclass, used so fields declared on WifiLockIntentService
     * are injected too.
     */
    private Binding<WifiLockIntentService> supertype;

    public LockerSyncService$$InjectAdapter() {
        // The arguments are the provide key, the members key, the not-singleton flag and the
        // injected class; with false here, each get call returns a new service.
        super("com.amazon.mas.client.locker.service.lockersync.LockerSyncService", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncService", false, com.amazon.mas.client.locker.service.lockersync.LockerSyncService.class);
    }

    @Override
    public void attach(Linker linker) {
        // The keys use the dagger.Lazy form, so the linker returns a binding for the wrapper
        // rather than for the delegate itself.
        lockerSyncAllAccountsDelegateLazy = (Binding<Lazy<LockerSyncAllAccountsDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncAllAccountsDelegate>", LockerSyncService.class, getClass().getClassLoader());
        lockerSyncSecondaryAccountDelegateLazy = (Binding<Lazy<LockerSyncSecondaryAccountDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncSecondaryAccountDelegate>", LockerSyncService.class, getClass().getClassLoader());
        lockerSyncDecisionDelegateLazy = (Binding<Lazy<LockerSyncDecisionDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate>", LockerSyncService.class, getClass().getClassLoader());
        lockerSyncNetworkListenerEnabledSettingDelegateLazy = (Binding<Lazy<LockerSyncNetworkListenerEnabledSettingDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate>", LockerSyncService.class, getClass().getClassLoader());
        // This request uses the members key, with two trailing flags that the other four requests
        // do not pass.
        supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", LockerSyncService.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into injectMembersBindings and none into getBindings, because none of them
        // feeds a constructor.
        injectMembersBindings.add(lockerSyncAllAccountsDelegateLazy);
        injectMembersBindings.add(lockerSyncSecondaryAccountDelegateLazy);
        injectMembersBindings.add(lockerSyncDecisionDelegateLazy);
        injectMembersBindings.add(lockerSyncNetworkListenerEnabledSettingDelegateLazy);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LockerSyncService get() {
        // Creation and injection are split so the same injectMembers path serves both get and
        // injection into a service the platform created.
        LockerSyncService result = new LockerSyncService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LockerSyncService object) {
        // These fields are package-private on LockerSyncService, which is why the adapter sits in
        // the same package.
        object.lockerSyncAllAccountsDelegateLazy = lockerSyncAllAccountsDelegateLazy.get();
        object.lockerSyncSecondaryAccountDelegateLazy = lockerSyncSecondaryAccountDelegateLazy.get();
        object.lockerSyncDecisionDelegateLazy = lockerSyncDecisionDelegateLazy.get();
        object.lockerSyncNetworkListenerEnabledSettingDelegateLazy = lockerSyncNetworkListenerEnabledSettingDelegateLazy.get();
        // Runs after this class's fields are set.
        supertype.injectMembers(object);
    }
}
