/*
 * Wires ResourceDatabaseHelper into Dagger through its constructor. attach resolves the Context
 * and path builder bindings, getDependencies reports them, and get builds a helper from their
 * current values.
 */
package com.amazon.mcc.resources.db;

import android.content.Context;

import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ResourceDatabaseHelper>} implementation which satisfies
 * dependencies of instances of {@code ResourceDatabaseHelper}.
 */
public final class ResourceDatabaseHelper$$InjectAdapter extends Binding<ResourceDatabaseHelper> 
  implements Provider<ResourceDatabaseHelper> 
{
  private Binding<Context> context;
  private Binding<ResourcePathBuilder> pathBuilder;

  public ResourceDatabaseHelper$$InjectAdapter() {
    // The false flag makes the binding unscoped, so each get call builds a new helper. Each
    // construction may delete a res.db file whose stored version differs.
    super("com.amazon.mcc.resources.db.ResourceDatabaseHelper", "members/com.amazon.mcc.resources.db.ResourceDatabaseHelper", false, ResourceDatabaseHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourceDatabaseHelper.class, ResourceDatabaseHelper$$InjectAdapter.class.getClassLoader());
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceDatabaseHelper.class, ResourceDatabaseHelper$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(pathBuilder);
  }

  @Override
  public ResourceDatabaseHelper get() {
    // The order of context then path builder matches the helper's constructor; get needs attach to
    // have filled both fields.
    ResourceDatabaseHelper result = new ResourceDatabaseHelper(context.get(), pathBuilder.get());
    return result;
  }

}
