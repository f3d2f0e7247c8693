/*
 * Dagger binding that fills in DepartmentAdapter's injected field on an instance that already
 * exists. attach looks up the PrefetchingManager binding and the members binding of
 * RefinementGroupAdapter, getDependencies reports both, and injectMembers sets the field and then
 * passes the object to the superclass injector. attach has to run before injectMembers, because
 * both bindings stay null until then.
 */
package com.amazon.retailsearch.android.ui.refinements;

import com.amazon.retailsearch.interaction.PrefetchingManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.amazon.retailsearch.android.ui.refinements.DepartmentAdapter}.
 */
public final class DepartmentAdapter$$InjectAdapter extends Binding<DepartmentAdapter> implements MembersInjector<DepartmentAdapter> {
  private Binding<PrefetchingManager> prefetchingManager;
  private Binding<RefinementGroupAdapter> supertype;

  public DepartmentAdapter$$InjectAdapter() {
    // With a null provider key, this binding only injects members and never builds a
    // DepartmentAdapter itself.
    super(null, "members/com.amazon.retailsearch.android.ui.refinements.DepartmentAdapter", false, DepartmentAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    prefetchingManager = (Binding<PrefetchingManager>) linker.requestBinding("com.amazon.retailsearch.interaction.PrefetchingManager", DepartmentAdapter.class, getClass().getClassLoader());
    // The trailing flags ask only for the superclass's members binding, so its injected fields get
    // set too.
    supertype = (Binding<RefinementGroupAdapter>) linker.requestBinding("members/com.amazon.retailsearch.android.ui.refinements.RefinementGroupAdapter", DepartmentAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefetchingManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DepartmentAdapter object) {
    object.prefetchingManager = prefetchingManager.get();
    // The superclass's fields are filled after this class's own field.
    supertype.injectMembers(object);
  }

}
