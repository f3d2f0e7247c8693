/*
 * Creates a new BasicHardwareEvaluator from the graph's Context binding on each get, because the
 * false flag leaves it unscoped. attach must resolve the Context binding before get runs.
 */
package com.amazon.mas.client.device.hardware;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BasicHardwareEvaluator$$InjectAdapter extends Binding<BasicHardwareEvaluator> implements Provider<BasicHardwareEvaluator> {
  private Binding<Context> context;

  public BasicHardwareEvaluator$$InjectAdapter() {
    super("com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", "members/com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", false, BasicHardwareEvaluator.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicHardwareEvaluator.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public BasicHardwareEvaluator get() {
    // The constructor throws IllegalArgumentException if the context, or its application context,
    // is null.
    BasicHardwareEvaluator result = new BasicHardwareEvaluator(context.get());
    return result;
  }

}
