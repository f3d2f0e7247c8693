/*
 * Dagger binding that creates ConnectivityFragment instances and fills their injected
 * resourceCache field. attach must run first to resolve the ResourceCache binding. get then builds
 * the fragment with its no-argument constructor and injects the field.
 */
package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectivityFragment$$InjectAdapter extends Binding<ConnectivityFragment> implements MembersInjector<ConnectivityFragment>, Provider<ConnectivityFragment> {
  private Binding<ResourceCache> resourceCache;

  public ConnectivityFragment$$InjectAdapter() {
    super("com.amazon.mas.client.iap.wifi.ConnectivityFragment", "members/com.amazon.mas.client.iap.wifi.ConnectivityFragment", false, com.amazon.mas.client.iap.wifi.ConnectivityFragment.class);
  }

  @Override
  public void attach(Linker linker) {
      resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", ConnectivityFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The dependency is reported only as a members-injection dependency, since the constructor
    // takes no arguments.
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public ConnectivityFragment get() {
    ConnectivityFragment result = new ConnectivityFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConnectivityFragment object) {
    // Assigns the field directly, which requires it to be visible within this package.
    object.resourceCache = resourceCache.get();
  }

}
