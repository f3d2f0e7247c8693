/*
 * Supplies NexusEventStorageImplementation.Factory instances through the dependency-injection
 * graph. attach() looks up one binding for each Factory constructor argument. getDependencies()
 * reports those same six bindings so the graph can check scoping and cycles. get() builds a new
 * Factory from the bindings' current values. attach() must run before get() or getDependencies(),
 * because the binding fields stay null until then.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class NexusEventStorageImplementation$Factory$$InjectAdapter extends Binding<NexusEventStorageImplementation.Factory> implements Provider<NexusEventStorageImplementation.Factory> {
  private Binding<Context> context;
  private Binding<AvroUtil> avroUtil;
  private Binding<MetadataProvider> metadataProvider;
  private Binding<NexusMetricHelper> metricHelper;
  private Binding<Executor> executor;
  private Binding<FileRing.Factory> fileRingFactory;

  public NexusEventStorageImplementation$Factory$$InjectAdapter() {
    // The first key names the provided type and the second the members-injection key; false marks
    // the binding as not a singleton.
    super("com.amazon.client.metrics.nexus.NexusEventStorageImplementation$Factory", "members/com.amazon.client.metrics.nexus.NexusEventStorageImplementation$Factory", false, NexusEventStorageImplementation.Factory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each lookup names the requesting class and uses this class's loader, so the graph can report
    // which type needed a missing binding.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
    avroUtil = (Binding<AvroUtil>) linker.requestBinding("com.amazon.client.metrics.nexus.AvroUtil", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
    metadataProvider = (Binding<MetadataProvider>) linker.requestBinding("com.amazon.client.metrics.nexus.MetadataProvider", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
    metricHelper = (Binding<NexusMetricHelper>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusMetricHelper", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
    executor = (Binding<Executor>) linker.requestBinding("java.util.concurrent.Executor", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
    fileRingFactory = (Binding<FileRing.Factory>) linker.requestBinding("com.amazon.client.metrics.nexus.FileRing$Factory", NexusEventStorageImplementation.Factory.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependency information for scoping and cycle detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(avroUtil);
    getBindings.add(metadataProvider);
    getBindings.add(metricHelper);
    getBindings.add(executor);
    getBindings.add(fileRingFactory);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<Factory>}.
   */
  @Override
  public NexusEventStorageImplementation.Factory get() {
    // Each call creates a fresh Factory, passing the arguments in the order the @Inject
    // constructor declares them.
    NexusEventStorageImplementation.Factory result = new NexusEventStorageImplementation.Factory(context.get(), avroUtil.get(), metadataProvider.get(), metricHelper.get(), executor.get(), fileRingFactory.get());
    return result;
  }
}
