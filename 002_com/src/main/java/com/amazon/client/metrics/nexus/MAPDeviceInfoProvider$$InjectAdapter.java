/*
 * Supplies MAPDeviceInfoProvider instances to Dagger. attach resolves the Context binding through
 * the linker, getDependencies reports it as a constructor dependency, and get builds the provider
 * from that Context, so attach must run before get or context is still null.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing Dagger's Injection-based Dependency Injection Mechanism
 */
public final class MAPDeviceInfoProvider$$InjectAdapter extends Binding<MAPDeviceInfoProvider> implements Provider<MAPDeviceInfoProvider> {
  private Binding<Context> context;

  public MAPDeviceInfoProvider$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each request for the provider
    // builds a fresh instance.
    super("com.amazon.client.metrics.nexus.MAPDeviceInfoProvider", "members/com.amazon.client.metrics.nexus.MAPDeviceInfoProvider", false, MAPDeviceInfoProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MAPDeviceInfoProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public MAPDeviceInfoProvider get() {
    // A new provider, and so new SSO clients, is built on every call.
    MAPDeviceInfoProvider result = new MAPDeviceInfoProvider(context.get());
    return result;
  }

}
