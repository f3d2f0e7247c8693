/*
 * Dagger binding that supplies AppManagerOpenDelegate. attach resolves the SecureBroadcastManager
 * binding, getDependencies reports it, and get constructs a new delegate with it on each call, so
 * attach must run first. The delegate is not a singleton.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for binding dependencies to the AppManagerOpenDelegate
 */
public final class AppManagerOpenDelegate$$InjectAdapter extends Binding<AppManagerOpenDelegate> implements Provider<AppManagerOpenDelegate>{
  /**
   * Null until attach runs.
   */
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public AppManagerOpenDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate", false, AppManagerOpenDelegate.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws java.lang.RuntimeException if injection fails
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerOpenDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The single constructor dependency; no field-injection bindings are needed.
    getBindings.add(secureBroadcastManager);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AppManagerOpenDelegate get() {
    AppManagerOpenDelegate result = new AppManagerOpenDelegate(secureBroadcastManager.get());
    return result;
  }
}
