/*
 * Sets the single preferencesManager field of a MultiViewToggle from a stored Dagger provider.
 * injectMembers rejects null instances. The static injectPreferencesManager does the same field
 * write with a provider supplied by the caller.
 */
package com.amazon.retailsearch.android.ui.results;

import com.amazon.retailsearch.userpreferences.UserPreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiViewToggle_MembersInjector implements MembersInjector<MultiViewToggle> {
  private final Provider<UserPreferenceManager> preferencesManagerProvider;

  public MultiViewToggle_MembersInjector(
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    // This check runs only when Java assertions are enabled.
    assert preferencesManagerProvider != null;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<MultiViewToggle> create(
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    return new MultiViewToggle_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(MultiViewToggle instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferencesManager = preferencesManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this does not check the instance for null and ignores the stored
   * provider.
   */
  public static void injectPreferencesManager(
      MultiViewToggle instance, Provider<UserPreferenceManager> preferencesManagerProvider) {
    instance.preferencesManager = preferencesManagerProvider.get();
  }
}
