package com.amazon.mas.client.settings;

import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link UserPreferencesModule}, written as Dagger 1's code generation would.
 */
public final class UserPreferencesModule$$ModuleAdapter extends ModuleAdapter<UserPreferencesModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.settings.UserPreferences", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UserPreferencesModule$$ModuleAdapter() {
    // Not overriding, not complete, library.
    super(UserPreferencesModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public UserPreferencesModule newModule() {
    return new UserPreferencesModule();
  }
}
