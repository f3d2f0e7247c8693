/*
 * Lets the Dagger graph build AndroidNotificationManager by constructor injection. attach resolves
 * the Context binding, getDependencies reports it for graph checks, and get constructs a manager
 * from the resolved context.
 */
package com.amazon.mas.notification;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AndroidNotificationManager$$InjectAdapter extends Binding<AndroidNotificationManager> implements Provider<AndroidNotificationManager> {
  private Binding<Context> context;

  public AndroidNotificationManager$$InjectAdapter() {
    super("com.amazon.mas.notification.AndroidNotificationManager", "members/com.amazon.mas.notification.AndroidNotificationManager", false, com.amazon.mas.notification.AndroidNotificationManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Runs at link time, before any get; until then context is null.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", com.amazon.mas.notification.AndroidNotificationManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listing context tells graph validation that this binding cannot be built without a Context.
    getBindings.add(context);
  }

  @Override
  public com.amazon.mas.notification.AndroidNotificationManager get() {
    // Not a singleton, so each call makes a new manager with a fresh lookup of the notification
    // service.
    AndroidNotificationManager result = new AndroidNotificationManager(context.get());
    return result;
  }

}
