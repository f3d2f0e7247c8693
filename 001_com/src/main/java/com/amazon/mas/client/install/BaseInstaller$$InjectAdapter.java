/*
 * Supplies Dagger members injection for BaseInstaller by filling its three injected fields. attach
 * asks the Linker for one binding per field, keyed by the field's fully qualified type name.
 * getDependencies reports those bindings so the graph links them before injection. injectMembers
 * then copies each binding's current value into the instance. It passes null as the provider key
 * and implements only MembersInjector, so it fills objects built elsewhere rather than
 * constructing them.
 */
package com.amazon.mas.client.install;

import android.content.Context;

import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseInstaller$$InjectAdapter extends Binding<BaseInstaller> implements MembersInjector<BaseInstaller> {
  private Binding<InstallPolicy> policy;
  private Binding<Context> context;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public BaseInstaller$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.install.BaseInstaller", false, BaseInstaller.class);
  }

  @Override
  public void attach(Linker linker) {
    policy = (Binding<InstallPolicy>) linker.requestBinding("com.amazon.mas.client.install.policy.InstallPolicy", BaseInstaller.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BaseInstaller.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", BaseInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // They go into the members-injection set, not the get set, because they are only needed when
    // fields are filled and not to build the object.
    injectMembersBindings.add(policy);
    injectMembersBindings.add(context);
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public void injectMembers(BaseInstaller object) {
    // The target fields are package-private and this adapter is in the same package, which is what
    // allows the direct assignment.
    object.policy = policy.get();
    object.context = context.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }
}
