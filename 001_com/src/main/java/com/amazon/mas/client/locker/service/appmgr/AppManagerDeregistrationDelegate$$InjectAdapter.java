/*
 * Dagger binding that builds AppManagerDeregistrationDelegate by constructor injection. attach
 * resolves the LockerSharedPreferences binding, getDependencies reports it to the graph, and get
 * passes an instance from it to the constructor, so attach must run before get. The false flag
 * given to super marks the binding as not a singleton.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.locker.LockerSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for jacking in dependencies for AppManagerDeregistrationDelegate
 */
public final class AppManagerDeregistrationDelegate$$InjectAdapter extends Binding<AppManagerDeregistrationDelegate> implements Provider<AppManagerDeregistrationDelegate>{
  /**
   * Null until attach runs; calling get before that fails with a NullPointerException.
   */
  private Binding<LockerSharedPreferences> lockerSharedPrefs;

  public AppManagerDeregistrationDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate", false, AppManagerDeregistrationDelegate.class);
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
    lockerSharedPrefs = (Binding<LockerSharedPreferences>) linker.requestBinding("com.amazon.mas.client.locker.LockerSharedPreferences", AppManagerDeregistrationDelegate.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor dependency is reported; injectMembersBindings stays empty because the
    // delegate has no injected fields.
    getBindings.add(lockerSharedPrefs);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AppManagerDeregistrationDelegate get() {
    // Each call builds a new delegate with whatever preferences instance the resolved binding
    // supplies.
    AppManagerDeregistrationDelegate result = new AppManagerDeregistrationDelegate(lockerSharedPrefs.get());
    return result;
  }
}
