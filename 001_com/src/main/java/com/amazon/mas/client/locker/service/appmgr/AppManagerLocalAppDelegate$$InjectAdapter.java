/*
 * Dagger binding that supplies AppManagerLocalAppDelegate. attach looks up the
 * SecureBroadcastManager binding, getDependencies reports it, and get constructs the delegate with
 * the manager that binding returns, so attach must come first. The binding is not a singleton and
 * injects no fields.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class to jack dependencies into AppManagerLocalAppDelegate
 */
public final class AppManagerLocalAppDelegate$$InjectAdapter extends Binding<AppManagerLocalAppDelegate> implements Provider<AppManagerLocalAppDelegate>{
  /**
   * Stays null until attach runs.
   */
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public AppManagerLocalAppDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate", false, AppManagerLocalAppDelegate.class);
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
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerLocalAppDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the one constructor dependency is listed; no members bindings are added.
    getBindings.add(secureBroadcastManager);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AppManagerLocalAppDelegate get() {
    // A new delegate is built on each call.
    AppManagerLocalAppDelegate result = new AppManagerLocalAppDelegate(secureBroadcastManager.get());
    return result;
  }
}
