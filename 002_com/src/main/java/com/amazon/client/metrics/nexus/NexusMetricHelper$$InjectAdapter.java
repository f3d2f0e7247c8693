/*
 * Lets Dagger build NexusMetricHelper: attach looks up the MetricsFactory binding, getDependencies
 * reports it to the graph, and get makes a new helper from the factory that binding supplies.
 * attach must run before get, or metricsFactory is still null.
 */
package com.amazon.client.metrics.nexus;

import com.amazon.client.metrics.MetricsFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NexusMetricHelper$$InjectAdapter extends Binding<NexusMetricHelper> implements Provider<NexusMetricHelper> {
  private Binding<MetricsFactory> metricsFactory;

  public NexusMetricHelper$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton on
    // NexusMetricHelper.
    super("com.amazon.client.metrics.nexus.NexusMetricHelper", "members/com.amazon.client.metrics.nexus.NexusMetricHelper", true, NexusMetricHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    metricsFactory = (Binding<MetricsFactory>) linker.requestBinding("com.amazon.client.metrics.MetricsFactory", NexusMetricHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metricsFactory);
  }

  @Override
  public NexusMetricHelper get() {
    NexusMetricHelper result = new NexusMetricHelper(metricsFactory.get());
    return result;
  }

}
