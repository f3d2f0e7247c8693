/*
 * Supplies the injector with EventWriterHandler.Factory instances. attach looks up the bindings
 * for NexusEventStorageImplementation.Factory and NexusMetricHelper, getDependencies reports both
 * to the linker, and get builds a factory from their current values. attach must run before get,
 * because get dereferences the fields that attach fills.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated dependency injection binding.
 */
public final class NexusEventStorageDAL$EventWriterHandler$Factory$$InjectAdapter extends Binding<NexusEventStorageDAL.EventWriterHandler.Factory> implements Provider<NexusEventStorageDAL.EventWriterHandler.Factory> {
  private Binding<NexusEventStorageImplementation.Factory> factory;
  private Binding<NexusMetricHelper> metricHelper;

  public NexusEventStorageDAL$EventWriterHandler$Factory$$InjectAdapter() {
    // Passing false as the singleton flag means every get call builds a fresh factory instead of
    // caching one.
    super("com.amazon.client.metrics.nexus.NexusEventStorageDAL$EventWriterHandler$Factory", "members/com.amazon.client.metrics.nexus.NexusEventStorageDAL$EventWriterHandler$Factory", false, NexusEventStorageDAL.EventWriterHandler.Factory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // This class is passed as the requiredBy argument, so a missing binding can be traced back to
    // the factory that needed it.
    factory = (Binding<NexusEventStorageImplementation.Factory>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusEventStorageImplementation$Factory", NexusEventStorageDAL.EventWriterHandler.Factory.class, getClass().getClassLoader());
    metricHelper = (Binding<NexusMetricHelper>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusMetricHelper", NexusEventStorageDAL.EventWriterHandler.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(factory);
    getBindings.add(metricHelper);
  }

  @Override
  public NexusEventStorageDAL.EventWriterHandler.Factory get() {
    NexusEventStorageDAL.EventWriterHandler.Factory result = new NexusEventStorageDAL.EventWriterHandler.Factory(factory.get(), metricHelper.get());
    return result;
  }
}
