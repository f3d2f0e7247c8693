/*
 * Dagger binding that builds a LockerSyncDecisionDelegate through its four-argument constructor.
 * attach looks up one binding per dependency by its type key, getDependencies reports those
 * bindings so the object graph can link them, and get pulls one instance from each and passes them
 * to the constructor. attach must run before get, or the dependency fields are still null.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LockerSyncDecisionDelegate$$InjectAdapter extends Binding<LockerSyncDecisionDelegate> implements Provider<LockerSyncDecisionDelegate> {
  private Binding<LockerSharedPreferences> lockerSharedPrefs;
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;

  public LockerSyncDecisionDelegate$$InjectAdapter() {
    // Arguments are the provide key, the members-injection key, a false singleton flag and the
    // class that requires it. With the flag false, each get builds a new delegate.
    super("com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate", false, LockerSyncDecisionDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each lookup names the delegate class as the requirer and uses this adapter's class loader to
    // resolve the key.
    lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", LockerSyncDecisionDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into getBindings because they are constructor arguments. Nothing goes into
    // injectMembersBindings because the delegate has no injected fields.
    getBindings.add(lockerSharedPrefs);
    getBindings.add(accountProvider);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
  }

  @Override
  public LockerSyncDecisionDelegate get() {
	  // Argument order must match the constructor: preferences, account provider, broadcast
	  // manager, then policy provider.
	  LockerSyncDecisionDelegate result = new LockerSyncDecisionDelegate(lockerSharedPrefs.get(), accountProvider.get(), secureBroadcastManager.get(), lockerPolicyProvider.get());
	return result;
  }

}
