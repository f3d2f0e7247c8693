/*
 * Dagger binding that builds MetadataProvider from a DeviceInfoProvider and a Context. attach
 * requests both from the linker, and getDependencies lists them as constructor dependencies.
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
public final class MetadataProvider$$InjectAdapter extends Binding<MetadataProvider> implements Provider<MetadataProvider> {
  private Binding<DeviceInfoProvider> deviceInfoProvider;
  private Binding<Context> context;

  public MetadataProvider$$InjectAdapter() {
    // The true argument marks the binding as a singleton, matching the @Singleton annotation on
    // MetadataProvider, so one instance is shared.
    super("com.amazon.client.metrics.nexus.MetadataProvider", "members/com.amazon.client.metrics.nexus.MetadataProvider", true, MetadataProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceInfoProvider = (Binding<DeviceInfoProvider>) linker.requestBinding("com.amazon.client.metrics.nexus.DeviceInfoProvider", MetadataProvider.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MetadataProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceInfoProvider);
    getBindings.add(context);
  }

  @Override
  public MetadataProvider get() {
    // The arguments follow the constructor's order: device info provider first, then context.
    MetadataProvider result = new MetadataProvider(deviceInfoProvider.get(), context.get());
    return result;
  }

}
