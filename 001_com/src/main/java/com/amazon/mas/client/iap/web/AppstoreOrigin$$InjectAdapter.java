package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<AppstoreOrigin>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the {@link MembersInjector} interface.
 * <li>Linking the dependencies of this {@code MembersBinding<AppstoreOrigin>}.
 * </ul>
 * <p>
 * This file is a generated class file. Static analyzers might give incorrect
 * warnings for invalid generated code.
 */
public final class AppstoreOrigin$$InjectAdapter extends Binding<AppstoreOrigin>
    implements MembersInjector<AppstoreOrigin>
{
  /**
   * Set in attach(); stays null until the linker has run.
   */
  private Binding<ServiceConfigLocator> serviceConfigLocator;

  public AppstoreOrigin$$InjectAdapter()
  {
    // Members-only binding: it fills the fields of an AppstoreOrigin that already exists and does
    // not construct one.
    super(null, "members/com.amazon.mas.client.iap.web.AppstoreOrigin", false,
        AppstoreOrigin.class);
  }

  public void attach(Linker linker)
  {
    serviceConfigLocator = (Binding<ServiceConfigLocator>) linker
        .requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
            AppstoreOrigin.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings)
  {
    // Registered as a members-injection dependency so the graph links it before injectMembers()
    // runs.
    injectMembersBindings.add(serviceConfigLocator);
  }

  @Override
  public void injectMembers(AppstoreOrigin object)
  {
    // Writes the package-private field directly, so this adapter must stay in the same package as
    // AppstoreOrigin.
    object.serviceConfigLocator = serviceConfigLocator.get();
  }

}
