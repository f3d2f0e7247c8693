/*
 * Dagger binding that builds ClickStreamSessionManager through its injected constructor, passing
 * in the MetricConfig resolved from the object graph.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.mas.client.metrics.initialization.MetricConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ClickStreamSessionManager$$InjectAdapter extends Binding<ClickStreamSessionManager> implements Provider<ClickStreamSessionManager> {
    private Binding<MetricConfig> metricConfig;

    public ClickStreamSessionManager$$InjectAdapter() {
      // The true flag marks this as a singleton binding, matching the @Singleton annotation on the
      // class.
      super("com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", "members/com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager", true, com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager.class);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get(); until then metricConfig is null.
      metricConfig = (Binding<MetricConfig>) linker.requestBinding("com.amazon.mas.client.metrics.initialization.MetricConfig", com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // MetricConfig feeds the constructor rather than a field, so it goes into getBindings and
      // not injectMembersBindings.
      getBindings.add(metricConfig);
    }

    @Override
    public ClickStreamSessionManager get() {
      ClickStreamSessionManager result = new ClickStreamSessionManager(metricConfig.get());
      return result;
    }
  }
