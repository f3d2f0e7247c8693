package com.amazon.mas.client.settings;

import dagger.Module;

/**
 * Makes {@link UserPreferences} available to the graphs that include it.
 */
@Module(injects = UserPreferences.class, library = true, complete = false)
public class UserPreferencesModule {
}
