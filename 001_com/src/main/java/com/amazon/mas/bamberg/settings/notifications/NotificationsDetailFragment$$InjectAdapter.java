/*
 * Supplies NotificationsDetailFragment with its ResourceCache by field injection. attach looks up
 * the binding, and getDependencies reports it as a member dependency. get creates the fragment
 * with the no-arg constructor before filling the field.
 */
package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection fodder for {@link NotificationsDetailFragment}
 */
public final class NotificationsDetailFragment$$InjectAdapter extends Binding<NotificationsDetailFragment> implements MembersInjector<NotificationsDetailFragment>, Provider<NotificationsDetailFragment> {
  private Binding<ResourceCache> resourceCache;

  public NotificationsDetailFragment$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", false, NotificationsDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", NotificationsDetailFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings, since the constructor used here takes no injected arguments.
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public NotificationsDetailFragment get() {
    // The no-arg constructor is used, so no arguments bundle is set here and enabledCount keeps
    // its field value of 0.
    NotificationsDetailFragment result = new NotificationsDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationsDetailFragment object) {
    // The no-arg constructor has injected already; this assigns the field from this binding.
    object.resourceCache = resourceCache.get();
  }
}
