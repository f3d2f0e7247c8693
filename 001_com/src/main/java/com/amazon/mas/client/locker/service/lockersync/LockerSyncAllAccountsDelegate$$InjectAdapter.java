/*
 * Lets the Dagger object graph build LockerSyncAllAccountsDelegate through its constructor. The
 * linker first calls attach, which looks up one binding for each constructor parameter.
 * getDependencies then reports those seven bindings so the graph can be checked and linked. get
 * asks each binding for its instance and passes them to the constructor. attach must run before
 * get, because the binding fields start out null.
 */
package com.amazon.mas.client.locker.service.lockersync;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code LockerSyncAllAccountsDelegate}.
 */
public final class LockerSyncAllAccountsDelegate$$InjectAdapter extends Binding<LockerSyncAllAccountsDelegate> implements Provider<LockerSyncAllAccountsDelegate> {
  /**
   * One binding per constructor parameter of the delegate, each filled in by attach under a key
   * that is the parameter's fully qualified type name.
   */
  private Binding<com.amazon.mas.client.account.summary.AccountSummaryProvider> accountSummaryProvider;
  private Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager> secureBroadcastManager;
  private Binding<com.amazon.mas.client.serviceconfig.ServiceConfigLocator> serviceConfigLocator;
  private Binding<com.amazon.mas.client.locker.LockerSharedPreferences> lockerSharedPrefs;
  private Binding<com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig> config;
  private Binding<com.amazon.mas.client.locker.service.LockerPolicyProvider> lockerPolicyProvider;
  private Binding<com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer> lockerSyncer;

  /**
   * Registers the provide key and the members key for the delegate and passes false as the
   * singleton flag. The delegate class is passed last as the object that required this binding.
   */
  public LockerSyncAllAccountsDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncAllAccountsDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncAllAccountsDelegate", false, LockerSyncAllAccountsDelegate.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request names the delegate class as the requester and resolves the key with this
    // adapter's own class loader. The same pattern repeats for all seven dependencies.
    accountSummaryProvider = (Binding<com.amazon.mas.client.account.summary.AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<com.amazon.mas.client.serviceconfig.ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    lockerSharedPrefs = (Binding<com.amazon.mas.client.locker.LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    config = (Binding<com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncConfig", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<com.amazon.mas.client.locker.service.LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
    lockerSyncer = (Binding<com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer", LockerSyncAllAccountsDelegate.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings/providers for this instance's
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into getBindings because they are constructor arguments.
    // injectMembersBindings is left empty because the delegate's only injection point is its
    // @Inject constructor.
    getBindings.add(accountSummaryProvider);
    getBindings.add(secureBroadcastManager);
    getBindings.add(serviceConfigLocator);
    getBindings.add(lockerSharedPrefs);
    getBindings.add(config);
    getBindings.add(lockerPolicyProvider);
    getBindings.add(lockerSyncer);
  }

  @Override
  public LockerSyncAllAccountsDelegate get() {
    LockerSyncAllAccountsDelegate result = new LockerSyncAllAccountsDelegate(accountSummaryProvider.get(), secureBroadcastManager.get(), serviceConfigLocator.get(), lockerSharedPrefs.get(), config.get(), lockerPolicyProvider.get(), lockerSyncer.get());
    return result;
  }

}
