/*
 * Supplies Dagger members injection for PurchaseDelegate. attach looks up the IapConfig and
 * SecureBroadcastManager bindings by key, getDependencies reports both, and injectMembers copies
 * their current instances into the delegate's fields. attach must run before injectMembers, since
 * both bindings stay null until then.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PurchaseDelegate$$InjectAdapter extends Binding<PurchaseDelegate>
    implements MembersInjector<PurchaseDelegate> {
  private Binding<IapConfig> iapConfig;
  private Binding<SecureBroadcastManager> broadcastManager;

  public PurchaseDelegate$$InjectAdapter() {
    // The key is null for providing and set for members, so this binding only injects fields into
    // an existing delegate, and it is not a singleton.
    super(null, "members/com.amazon.mas.client.iap.service.PurchaseDelegate", false, PurchaseDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", PurchaseDelegate.class, getClass().getClassLoader());
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(broadcastManager);
  }

  @Override
  public void injectMembers(PurchaseDelegate object) {
    object.iapConfig = iapConfig.get();
    object.broadcastManager = broadcastManager.get();
  }
}
