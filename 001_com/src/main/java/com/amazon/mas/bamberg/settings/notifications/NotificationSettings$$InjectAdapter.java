/*
 * Supplies NotificationSettings through field injection only. attach looks up the UserPreferences
 * binding, and getDependencies lists it as a member dependency. get builds an instance with the
 * no-arg constructor, and injectMembers then writes the binding's value into the field.
 */
package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection fodder for {@link NotificationSettings}
 */
public final class NotificationSettings$$InjectAdapter extends Binding<NotificationSettings> implements MembersInjector<NotificationSettings>, Provider<NotificationSettings> {
  private Binding<UserPreferences> userPreferences;

  public NotificationSettings$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.notifications.NotificationSettings", "members/com.amazon.mas.bamberg.settings.notifications.NotificationSettings", false, NotificationSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", NotificationSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a member dependency because UserPreferences reaches the object through a field,
    // not a constructor parameter.
    injectMembersBindings.add(userPreferences);
  }

  @Override
  public NotificationSettings get() {
    NotificationSettings result = new NotificationSettings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationSettings object) {
    // Direct assignment works because the field has package access and this class shares its
    // package.
    object.userPreferences = userPreferences.get();
  }
}
