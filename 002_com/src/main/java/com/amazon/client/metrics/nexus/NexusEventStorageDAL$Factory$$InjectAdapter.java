/*
 * Supplies the injector with NexusEventStorageDAL.Factory instances, each built around the
 * EventWriterHandler.Factory binding that attach resolves. The same attach-then-get order applies.
 * getDependencies reports that single binding so the linker resolves it first.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated dependency injection binding.
 */
public final class NexusEventStorageDAL$Factory$$InjectAdapter extends Binding<NexusEventStorageDAL.Factory> implements Provider<NexusEventStorageDAL.Factory> {
  private Binding<NexusEventStorageDAL.EventWriterHandler.Factory> eventWriterHandlerFactory;

  public NexusEventStorageDAL$Factory$$InjectAdapter() {
    super("com.amazon.client.metrics.nexus.NexusEventStorageDAL$Factory", "members/com.amazon.client.metrics.nexus.NexusEventStorageDAL$Factory", false, NexusEventStorageDAL.Factory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventWriterHandlerFactory = (Binding<NexusEventStorageDAL.EventWriterHandler.Factory>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusEventStorageDAL$EventWriterHandler$Factory", NexusEventStorageDAL.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventWriterHandlerFactory);
  }

  @Override
  public NexusEventStorageDAL.Factory get() {
    // Every get returns a new Factory. All of them share the static per-producer instance map, so
    // storage objects are still reused across factories.
    NexusEventStorageDAL.Factory result = new NexusEventStorageDAL.Factory(eventWriterHandlerFactory.get());
    return result;
  }
}
