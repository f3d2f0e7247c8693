/*
 * Dagger members injector that fills the preference manager field of WordSplitterView from a
 * provider. create and the constructor only store the provider. injectMembers rejects a null
 * target with NullPointerException and then assigns the field. The static injectPreferencesManager
 * makes the same assignment without the null check. Each injection calls the provider's get again.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import com.amazon.retailsearch.userpreferences.UserPreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class WordSplitterView_MembersInjector implements MembersInjector<WordSplitterView> {

  private final Provider<UserPreferenceManager> preferencesManagerProvider;

  public WordSplitterView_MembersInjector(Provider<UserPreferenceManager> preferencesManagerProvider) {
    // This check runs only when Java assertions are enabled.
    assert preferencesManagerProvider != null;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<WordSplitterView> create(
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    return new WordSplitterView_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(WordSplitterView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferencesManager = preferencesManagerProvider.get();
  }

  public static void injectPreferencesManager(WordSplitterView instance,
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    instance.preferencesManager = preferencesManagerProvider.get();
  }
}
