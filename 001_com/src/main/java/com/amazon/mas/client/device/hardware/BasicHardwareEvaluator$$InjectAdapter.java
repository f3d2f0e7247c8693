package com.amazon.mas.client.device.hardware;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BasicHardwareEvaluator>} implementation which constructs
 * {@code BasicHardwareEvaluator} through its {@code @Inject} constructor.
 */
public final class BasicHardwareEvaluator$$InjectAdapter extends Binding<BasicHardwareEvaluator>
    implements Provider<BasicHardwareEvaluator> {
  /**
   * Filled in by attach(); it stays null until the graph is linked.
   */
  private Binding<Context> context;

  public BasicHardwareEvaluator$$InjectAdapter() {
    // The provider key is the class name and the members key carries the "members/" prefix. false
    // marks the binding as not a singleton.
    super("com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", "members/com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", false, BasicHardwareEvaluator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Some module in the graph must bind android.content.Context, or linking cannot resolve this
    // dependency.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicHardwareEvaluator.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed to construct the instance.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override public BasicHardwareEvaluator get() {
    // Builds a new evaluator on every get(), because the binding is not a singleton.
    BasicHardwareEvaluator result = new BasicHardwareEvaluator(context.get());
    return result;
  }
}
