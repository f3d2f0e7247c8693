/*
 * Dagger members injector that fills the preference manager field of SpellCorrectedHeader from a
 * provider. create and the constructor only store the provider. injectMembers throws
 * NullPointerException for a null target and then assigns the field. The static
 * injectPreferencesManager makes the same assignment without that check. Each injection calls the
 * provider's get again.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import com.amazon.retailsearch.userpreferences.UserPreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class SpellCorrectedHeader_MembersInjector implements MembersInjector<SpellCorrectedHeader> {

  private final Provider<UserPreferenceManager> preferencesManagerProvider;

  public SpellCorrectedHeader_MembersInjector(Provider<UserPreferenceManager> preferencesManagerProvider) {
    // This check runs only when Java assertions are enabled.
    assert preferencesManagerProvider != null;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<SpellCorrectedHeader> create(
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    return new SpellCorrectedHeader_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(SpellCorrectedHeader instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferencesManager = preferencesManagerProvider.get();
  }

  public static void injectPreferencesManager(SpellCorrectedHeader instance,
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    instance.preferencesManager = preferencesManagerProvider.get();
  }
}
