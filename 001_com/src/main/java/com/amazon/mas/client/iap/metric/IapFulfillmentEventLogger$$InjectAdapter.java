/*
 * Provides IapFulfillmentEventLogger through its @Inject constructor. attach resolves the
 * MASLogger binding, and it must run before get is called.
 */
package com.amazon.mas.client.iap.metric;

import com.amazon.mas.client.metrics.MASLogger;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapFulfillmentEventLogger$$InjectAdapter extends Binding<IapFulfillmentEventLogger> implements Provider<IapFulfillmentEventLogger> {
  private Binding<MASLogger> masLogger;

  public IapFulfillmentEventLogger$$InjectAdapter() {
    // NOT_SINGLETON: each get builds a new logger around the MASLogger binding's current value.
    super("com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger", "members/com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger", NOT_SINGLETON, IapFulfillmentEventLogger.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    masLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", IapFulfillmentEventLogger.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // MASLogger is listed as a get dependency because the logger is constructed with it. There are
    // no fields to inject.
    getBindings.add(masLogger);
  }

  @Override
  public IapFulfillmentEventLogger get() {
    return new IapFulfillmentEventLogger(masLogger.get());
  }
}
