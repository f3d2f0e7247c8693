/*
 * Dagger binding that builds InstallCompleteDelegate. attach asks the linker for the
 * SecureBroadcastManager binding, getDependencies reports that binding so the graph can link and
 * check it, and get builds a delegate with the manager that binding provides. attach must run
 * before get, or the field is still null.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Provider<InstallCompleteDelegate>Holds<InstallCompleteDelegate>:InjectAdapter for {@code com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate}.
 * This injection class is for Dagger to use only.
 */
public final  class InstallCompleteDelegate$$InjectAdapter extends Binding<InstallCompleteDelegate> implements Provider<InstallCompleteDelegate> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public InstallCompleteDelegate$$InjectAdapter() {
    // The singleton flag is false, so each get() call builds a new delegate.
    super("com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate", false, InstallCompleteDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The dependency is requested by its full class name, and InstallCompleteDelegate.class is
    // given as the class that requires it.
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InstallCompleteDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public InstallCompleteDelegate get() {
    // Each call asks the linked binding for a manager and passes it to the constructor.
    InstallCompleteDelegate result = new InstallCompleteDelegate(secureBroadcastManager.get());
    return result;
  }

}
