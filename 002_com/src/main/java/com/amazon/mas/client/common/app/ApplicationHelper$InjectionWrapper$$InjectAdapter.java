package com.amazon.mas.client.common.app;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InjectionWrapper>} implementation which satisfies
 * JIT bindings for classes with {@link javax.inject.Inject @Inject}-annotated
 * constructors.
 *
 * <p>Note: This class was generated. We strongly advise against modifying or
 * introspecting upon this source code in your application.
 */
public final class ApplicationHelper$InjectionWrapper$$InjectAdapter extends Binding<ApplicationHelper.InjectionWrapper> implements MembersInjector<ApplicationHelper.InjectionWrapper>, Provider<ApplicationHelper.InjectionWrapper> {
  private Binding<ApplicationVersionProvider> applicationVersionProvider;

  public ApplicationHelper$InjectionWrapper$$InjectAdapter() {
    // The third argument, false, means no singleton, so each get() builds a fresh wrapper. The
    // nested class key uses the binary name with '$'.
    super("com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", "members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", false, ApplicationHelper.InjectionWrapper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // With ApplicationHelperModule in the graph, this key resolves through its provides method to
    // DefaultApplicationVersionProvider.
    applicationVersionProvider = (Binding<ApplicationVersionProvider>) linker.requestBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", ApplicationHelper.InjectionWrapper.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependencies for datastructures internal to Dagger
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The field is injected, so it is listed as a members binding rather than a construction
    // binding.
    injectMembersBindings.add(applicationVersionProvider);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<InjectionWrapper>}.
   */
  @Override public ApplicationHelper.InjectionWrapper get() {
    // The wrapper is constructed first and its fields filled afterwards, since it has only a
    // no-arg constructor.
    ApplicationHelper.InjectionWrapper result = new ApplicationHelper.InjectionWrapper();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<InjectionWrapper>}.
   */
  @Override public void injectMembers(ApplicationHelper.InjectionWrapper object) {
    object.applicationVersionProvider = applicationVersionProvider.get();
  }
}
