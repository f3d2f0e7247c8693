/*
 * Dagger binding that builds a BasicBuildDetector. attach looks up the Context binding through the
 * linker, getDependencies reports it as a dependency, and get constructs a detector from that
 * Context, so attach must run before get.
 */
package com.amazon.mas.client;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding which constructs {@link BasicBuildDetector} with its injected {@code Context}.
 */
public final class BasicBuildDetector$$InjectAdapter extends Binding<BasicBuildDetector> implements Provider<BasicBuildDetector> {
  private Binding<Context> context;

  public BasicBuildDetector$$InjectAdapter() {
    super("com.amazon.mas.client.BasicBuildDetector", "members/com.amazon.mas.client.BasicBuildDetector", true, BasicBuildDetector.class);
  }
  @Override public void attach(Linker linker) {
    // Requested with BasicBuildDetector.class as the requiring type, so a missing Context binding
    // is reported against this class.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicBuildDetector.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
  @Override public BasicBuildDetector get() {
    BasicBuildDetector result = new BasicBuildDetector(context.get());
    return result;
  }

}
