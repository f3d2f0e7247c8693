package com.amazon.mas.client;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BasicBuildDetector>} implementation which satisfies
 * JIT bindings for classes with {@link javax.inject.Inject @Inject}-annotated
 * constructors.
 *
 * <p>Note: This class was generated. We strongly advise against modifying or
 * introspecting upon this source code in your application.
 */
public final class BasicBuildDetector$$InjectAdapter extends Binding<BasicBuildDetector> implements Provider<BasicBuildDetector> {
  private Binding<Context> context;

  public BasicBuildDetector$$InjectAdapter() {
    // The third argument, true, marks the binding singleton to match @Singleton on
    // BasicBuildDetector. Both key strings must equal its fully qualified name.
    super("com.amazon.mas.client.BasicBuildDetector", "members/com.amazon.mas.client.BasicBuildDetector", true, BasicBuildDetector.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Context must be bound in the graph, for example by ContextModule, for this key to resolve.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicBuildDetector.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependencies for datastructures internal to Dagger
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<BasicBuildDetector>}.
   */
  @Override public BasicBuildDetector get() {
    // Each call builds a new instance; the singleton flag above makes the graph reuse one.
    BasicBuildDetector result = new BasicBuildDetector(context.get());
    return result;
  }
}
